// Stand-in for the hs ad SDK's error code (not part of the plug-in).
package com.tornetra.common.bean;

public class TAdErrorCode {
    public static final TAdErrorCode ERROR_NETWORK_NOT_CONNECTED = new TAdErrorCode(10001, "network is not connected");
    public static final TAdErrorCode ERROR_AD_UNIT_ID_IS_EMPTY = new TAdErrorCode(10002, "ad unit id is empty");
    public static final TAdErrorCode ERROR_NO_AD = new TAdErrorCode(10003, "no ad to show");
    public static final TAdErrorCode ERROR_AD_SOURCE_INIT_FAILED = new TAdErrorCode(10004, "ad source init failed");
    public static final TAdErrorCode ERROR_SHOW_EXCEPTION = new TAdErrorCode(10005, "show exception");
    public static final TAdErrorCode ERROR_AD_REQUEST_TIME_OUT = new TAdErrorCode(10006, "ad request time out");
    public static final TAdErrorCode ERROR_CURRENT_OBJECT_IS_DESTROYED = new TAdErrorCode(10007, "current object is destroyed");
    public static final TAdErrorCode ERROR_AD_HANDLER_IS_NULL = new TAdErrorCode(10008, "ad handler is null");

    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
