/*
 * Account data holder carrying only the user id string.
 */
package com.transsion.gamecore.bean;

public class AccountInfo {
    public String uid;
}
