package com.dranevia.bean.file;

import com.dranevia.bean.DownloadExtraInfoBean;

/** A file download's extra info: the same record a video download stores (DownloadExtraInfoBean). */
public class DownloadExtraInfo extends DownloadExtraInfoBean {
}
