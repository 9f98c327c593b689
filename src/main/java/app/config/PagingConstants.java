/*
 * Page size for paged lists, read once at class load: 15 on tablets, otherwise 10.
 */
package app.config;

import util.AppContext;

import util.DensityUtil;

/**
 * 分页器相关常量
 */
public interface PagingConstants {

    int PAGE_SIZE = DensityUtil.isTablet(AppContext.getContext()) ? 15 : 10;
}
