/*
 * Supplies the server addresses the app calls. The API host and the version-check URL are both
 * built from a base URL kept in preferences; when the stored value is empty, a fixed default is
 * used and written back.
 */
package app.config;

import prefs.BaseUrlPrefs;

import util.StringUtils2;

/**
 * @Description url提供者
 */

public class UrlProvider {


    /**
     * @return api 域名
     */
    public static String getApiHost() {
        return getBaseUrl();
    }


    /**
     * @return 获取版本更新的url
     */
    public static String getVersionUrl() {
        return UrlProvider.getBaseUrl() + "api/app/version/latest/2";
    }

    /**
     * @return base Url
     */
    public static String getBaseUrl() {
        String baseUrl = BaseUrlPrefs.getBaseUrl();
        // Saving the default means later calls read it from preferences instead of falling back
        // again each time.
        if (StringUtils2.isEmpty(baseUrl)) {
            baseUrl = "https://campus.example/";
            BaseUrlPrefs.setBaseUrl(baseUrl);
        }
        return baseUrl;
    }

    /**
     * 系统域名
     */
    public static String getSystemUrl() {
        return "https://platform.example/";
    }
}
