package com.sytanix.zhongshanqmxs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.sytanix.zhongshanqmxs.bean.User;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A local HTTPS server that every request reaches through the JVM's proxy properties, by a CONNECT
 * tunnel, with the portal stand-in's certificate (the build's trust store). Replies are chosen by
 * the API name in the request's path ("GetCourseDetail" answers ".../GetCourseDetail?").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected MockWebServer server;
    private final Map<String, String> replies = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Every request received, in order. */
    protected final List<RecordedRequest> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/portal.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return peek();
                }
                synchronized (requests) {
                    requests.add(request);
                }
                String line = request.getRequestLine();
                String path = line.split(" ")[1].split("\\?")[0];
                String reply = replies.get(path.substring(path.lastIndexOf('/') + 1));
                return reply == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(reply);
            }
        });
        server.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
        User.getInstance().loginOut();
        MyApplication.activityList.clear();
    }

    /** Answers the API named {@code api} with {@code json}. */
    protected void reply(String api, String json) {
        replies.put(api, json);
    }

    /** {"Type":"1","Message":"","Data":data} */
    protected static String ok(String data) {
        return "{\"Type\":\"1\",\"Message\":\"\",\"Data\":" + data + "}";
    }

    /** {"Type":"1","Data":{"TotalCount":n,"List":list}} */
    protected static String page(int total, String list) {
        return ok("{\"TotalCount\":" + total + ",\"List\":" + list + "}");
    }

    /** The requests whose path names {@code api}. */
    protected List<RecordedRequest> requestsTo(String api) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (request.getRequestLine().toLowerCase().contains("/" + api.toLowerCase() + "?")) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Drags the list to its end, as a finger does, so that it asks for the next page at its footer. */
    protected void dragList(RecyclerView list) throws Exception {
        list.scrollBy(0, 10000);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        settle();
    }

    /** Pulls {@code layout} down, as a finger does, so that it refreshes. */
    protected static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /**
     * Runs the main looper until no request has come for a while and nothing is left to run, so
     * that every reply has reached its callback.
     */
    protected void settle() throws InterruptedException {
        int quiet = 0;
        int seen = -1;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int count = server.getRequestCount();
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            quiet = (count == seen && idle) ? quiet + 1 : 0;
            seen = count;
            Thread.sleep(25);
        }
    }
}
