/*
 * Stand-in for the push SDK (com.igexin.sdk), which no registry serves: the result of a command,
 * told apart by its action code.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
