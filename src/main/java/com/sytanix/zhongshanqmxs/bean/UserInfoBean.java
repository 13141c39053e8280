/*
 * Read-only holder of a user name and a total credit as strings; it has getters but no setters.
 */
package com.sytanix.zhongshanqmxs.bean;

public class UserInfoBean {
    private String UserName;
    private String TotalCredit;

    public String getUserName() {
        return UserName;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }
}
