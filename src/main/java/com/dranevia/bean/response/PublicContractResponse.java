/*
 * code and msg describe the outcome and data holds the contract; a missing key leaves code at 0
 * and the other fields at null.
 */
package com.dranevia.bean.response;

import com.dranevia.bean.PublicContractBean;

/** The app API server's answer to the public contract request: {"code", "msg", "data"}. */
public class PublicContractResponse {
    private int code;
    private String msg;
    private PublicContractBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PublicContractBean getData() {
        return data;
    }
}
