/*
 * Stand-in for the maker's helper library com.jylib, which no registry serves: a small working
 * replacement with only the members this app calls. A request's address, headers, parameters
 * and JSON body, and the reply's text once it has run.
 */
package com.jylib;

import java.util.HashMap;
import java.util.Map;

public class HttpInfo {
    String url;
    final Map<String, String> heads = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    String paramJson;
    int requestType;
    String retDetail;

    public static Builder Builder() {
        return new Builder();
    }

    /** The reply's body after a success, the error's text after a failure. */
    public String getRetDetail() {
        return retDetail;
    }

    public static class Builder {
        private final HttpInfo info = new HttpInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder addHeads(Map<String, String> heads) {
            info.heads.putAll(heads);
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            info.params.putAll(params);
            return this;
        }

        public Builder addParamJson(String json) {
            info.paramJson = json;
            return this;
        }

        /** 1 posts the request; any other type gets it. */
        public Builder setRequestType(int requestType) {
            info.requestType = requestType;
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
