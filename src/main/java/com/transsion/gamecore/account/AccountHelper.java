package com.transsion.gamecore.account;

import com.transsion.gamecore.bean.AccountInfo;

public final class AccountHelper {
    /**
     * The SDK has no sign-in of its own, so no account is known and events go without uid.
     */
    public static AccountInfo getAccountInfo() {
        return null;
    }
}
