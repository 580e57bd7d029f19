// Stand-in for the ad network SDK (com.qq.e.*), which cannot be had here: no ad is fetched.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorCode + " " + errorMsg;
    }
}
