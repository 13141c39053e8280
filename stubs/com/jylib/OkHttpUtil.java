/*
 * Stand-in for the maker's helper library com.jylib, which no registry serves: a small working
 * replacement with only the members this app calls. OkHttp sends each request off the main
 * thread; the callback runs on the main thread. Heads become request headers, params a form body
 * (or the query of a GET), a JSON param a JSON body. A reply that is not 2xx, or an I/O error,
 * reaches onFailure.
 */
package com.jylib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jylib.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static Builder Builder() {
        return new Builder();
    }

    public static OkHttpUtil getDefault(Object tag) {
        return new OkHttpUtil();
    }

    public static class Builder {
        /** Accepted; this stand-in keeps no cache. */
        public Builder setCacheSurvivalTime(int seconds) {
            return this;
        }

        /** Accepted; this stand-in keeps no cache. */
        public Builder setCacheType(int cacheType) {
            return this;
        }

        public OkHttpUtil build(Object tag) {
            return new OkHttpUtil();
        }
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        info.requestType = 1;
        doAsync(info, callback);
    }

    public void doAsync(final HttpInfo info, final Callback callback) {
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> head : info.heads.entrySet()) {
            request.header(head.getKey(), head.getValue());
        }
        if (info.requestType == 1) {
            RequestBody body;
            if (info.paramJson != null) {
                body = RequestBody.create(JSON, info.paramJson);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : info.params.entrySet()) {
                    form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
                body = form.build();
            }
            request.url(info.url).post(body);
        } else {
            HttpUrl.Builder url = HttpUrl.get(info.url).newBuilder();
            for (Map.Entry<String, String> param : info.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(url.build());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, info, callback, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                deliver(main, info, callback, ok, ok ? body : response.code() + " " + response.message());
            }
        });
    }

    private static void deliver(Handler main, final HttpInfo info, final Callback callback,
                                final boolean ok, final String detail) {
        main.post(new Runnable() {
            @Override
            public void run() {
                info.retDetail = detail;
                try {
                    if (ok) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (Exception e) {
                    Log.e("OkHttpUtil", info.url, e);
                }
            }
        });
    }
}
