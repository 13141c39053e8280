package com.sytanix.zhongshanqmxs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytanix.zhongshanqmxs.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A local server that every request reaches through the JVM's proxy properties. Replies are
 * chosen by the API name in the request's path ("GetCourseDetail" answers ".../GetCourseDetail?").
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
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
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
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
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
