/*
 * Public static array of web API hosts, null until some code assigns it.
 */
package com.baijiayun.constant;

/** Web API hosts by deploy type (test, beta, product); PlayerDataLoader.configureHosts fills them. */
public class HostConfig {
    public static String[] HOSTS_WEB;
}
