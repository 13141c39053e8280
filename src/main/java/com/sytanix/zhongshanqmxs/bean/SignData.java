/*
 * Plain holder for one day's attendance: a date string and four Sign entries, for morning and
 * afternoon sign-in and sign-out, each of which exposes only its flag string.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 培训班一天的签到记录：上午、下午各一次签到和签退
 */
public class SignData {
    private String SignInDate;
    private Sign AmSignIn;
    private Sign AmSignOut;
    private Sign PmSignIn;
    private Sign PmSignOut;

    public String getSignInDate() {
        return SignInDate;
    }

    public Sign getAmSignIn() {
        return AmSignIn;
    }

    public Sign getAmSignOut() {
        return AmSignOut;
    }

    public Sign getPmSignIn() {
        return PmSignIn;
    }

    public Sign getPmSignOut() {
        return PmSignOut;
    }

    /** 一次签到或签退；SignFlag 为 "false" 表示未签 */
    public static class Sign {
        /**
         * Kept as text rather than a boolean, so callers compare strings such as "false".
         */
        private String SignFlag;

        public String getSignFlag() {
            return SignFlag;
        }
    }
}
