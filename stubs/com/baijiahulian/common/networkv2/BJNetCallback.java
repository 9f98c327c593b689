// Stands in for the vendor network layer's BJNetCallback (com.baijiahulian.common.networkv2, not served).
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
