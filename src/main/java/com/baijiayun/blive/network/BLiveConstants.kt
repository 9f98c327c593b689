/*
 * Picks the base API URL for a numeric deploy type, so callers can switch between host
 * environments.
 */
package com.baijiayun.blive.network

import kotlin.jvm.JvmStatic

object BLiveConstants {
    // deployType: 0 = production, 1 = beta, anything else = test
    @JvmStatic
    fun getHostUrl(deployType: Int = 0): String {
        // Values other than 0 and 1, including negatives, go to the test host; for example,
        // getHostUrl(7) returns the test URL.
        val hostUrl = when (deployType) {
            0 -> "https://api.rtc.example/"
            1 -> "https://api-beta.rtc.example/"
            else -> "https://api-test.rtc.example/"
        }
        return hostUrl
    }
}
