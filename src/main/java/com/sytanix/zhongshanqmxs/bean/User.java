/*
 * Process-wide singleton holding the login state: the sign token, the user name and the total
 * credit. isLogin depends only on the sign, and loginOut puts all three fields back to their
 * starting values.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 当前登录用户
 */
public class User {
    private static final User instance = new User();
    private String sign;
    private String userName;
    /**
     * Starts as "0", and loginOut restores "0", so the credit reads "0" after logout rather than
     * null.
     */
    private String totalCredit = "0";

    public static User getInstance() {
        return instance;
    }

    public boolean isLogin() {
        // Both null and empty strings count as logged out.
        return sign != null && !sign.isEmpty();
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        this.totalCredit = totalCredit;
    }

    /** 退出登录 */
    public void loginOut() {
        sign = null;
        userName = null;
        totalCredit = "0";
    }
}
