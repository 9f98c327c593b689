// Stand-in for the vendor network library's queued message (com.baijiahulian.common.networkv2_ws,
// not served): the text to send and the retries it has left.
package com.baijiahulian.common.networkv2_ws.common;

public class BJMessageBody {
    private final String content;
    public int retryCount;

    public BJMessageBody(String content, int retryCount) {
        this.content = content;
        this.retryCount = retryCount;
    }

    public String getContent() {
        return content;
    }
}
