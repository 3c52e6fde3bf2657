// Stand-in for the hs SDK's SSP error codes (not part of the plug-in).
package com.cloud.hisavana.sdk.common.constant;

public class TaErrorCode {
    public static final TaErrorCode ERROR_UNKNOWN = new TaErrorCode(1000, "unknown error");
    public static final TaErrorCode ERROR_NETWORK_NOT_CONNECTED = new TaErrorCode(1001, "network not connected");
    public static final TaErrorCode ERROR_AD_UNIT_CONFIG_IS_EMPTY = new TaErrorCode(1002, "ad unit config is empty");
    public static final TaErrorCode ERROR_AD_IMPRESSION_LIMIT = new TaErrorCode(1003, "ad impression limit reached");
    public static final TaErrorCode ERROR_AD_DATA_IS_NULL = new TaErrorCode(1004, "no fill");
    public static final TaErrorCode ERROR_TAKE_AD_FAILED = new TaErrorCode(1005, "no cached or default ad");

    private final int errorCode;
    private final String errorMessage;

    public TaErrorCode(int errorCode, String errorMessage) {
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
