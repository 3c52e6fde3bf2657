/*
 * Process-wide flag, on by default, that the ad managers read after a failed load to choose
 * between retrying and reporting the error.
 */
package com.transsion.gamead.proguard;

/**
 * 方便切换，以切断重试机制
 * 单例
 */
public final class RetrySwitch {

    private static final RetrySwitch INSTANCE = new RetrySwitch();

    private boolean retryEnabled = true;

    private RetrySwitch() {
    }

    public static RetrySwitch getInstance() {
        return INSTANCE;
    }

    public final boolean isRetryEnabled() {
        return retryEnabled;
    }

    public final void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

}
