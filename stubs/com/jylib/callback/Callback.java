/*
 * Stand-in for the maker's helper library com.jylib, which no registry serves: the request
 * callback, called on the main thread.
 */
package com.jylib.callback;

import com.jylib.HttpInfo;

import java.io.IOException;

public interface Callback {
    void onSuccess(HttpInfo info) throws Exception;

    void onFailure(HttpInfo info) throws IOException;
}
