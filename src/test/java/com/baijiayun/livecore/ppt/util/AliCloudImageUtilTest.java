/*
 * Checks the image-processing suffix that AliCloudImageUtil appends to URLs.
 */
package com.baijiayun.livecore.ppt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliCloudImageUtilTest {
    @Test
    public void theProcessingJoinsTheQueryAndAnEmptyUrlStaysEmpty() {
        // With no query yet the suffix is joined with a question mark; when the URL already has
        // one, as with v=2 below, it is joined with an ampersand.
        assertEquals("http://127.0.0.1/p.png?x-oss-process=image/resize,m_lfit,w_800,h_600",
                AliCloudImageUtil.getScaledUrl("http://127.0.0.1/p.png", "m_lfit", 800, 600));
        assertEquals("http://127.0.0.1/a.png?v=2&x-oss-process=image/resize,m_fill,w_64,h_64/circle,r_32",
                AliCloudImageUtil.getRoundedAvatarUrl("http://127.0.0.1/a.png?v=2", 64));
        // An empty URL gets no suffix.
        assertEquals("", AliCloudImageUtil.getScaledUrl("", "m_mfit", 300, 300));
    }
}
