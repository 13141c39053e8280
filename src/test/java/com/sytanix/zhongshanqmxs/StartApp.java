/*
 * Starts the home screen under Robolectric against a server on a local port, then prints the
 * banner's page count and the texts of each recommended course. It first waits for the port to
 * accept connections, routes HTTPS through it as a proxy, and then polls the main looper until
 * both the banner pager and the course grid have adapters.
 */
package com.sytanix.zhongshanqmxs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's launcher (README, `mvn -Pstart test`), not a test: the plain test run skips
 * it. Starts MainActivity under Robolectric against the portal stand-in already listening on
 * 127.0.0.1:${portal.port}, waits for its replies and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the portal.port system property, or 8090 when it is unset, and is
        // used both for the wait and as the proxy.
        String port = System.getProperty("portal.port", "8090");
        waitForPortal(Integer.parseInt(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager banner = find(main.findViewById(R.id.roll_view_pager));
        AdapterView<?> courses = main.findViewById(R.id.courseGv);
        long end = System.currentTimeMillis() + 20000;
        // Loops until both adapters are set or 20 seconds pass, running queued main-thread work
        // every 50 ms.
        while (System.currentTimeMillis() < end && (banner.getAdapter() == null || courses.getAdapter() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails when either adapter is still missing after the deadline; the message names the
        // port.
        assertTrue("no reply from the portal stand-in on port " + port,
                banner.getAdapter() != null && courses.getAdapter() != null);
        System.out.println("首页 banner: " + banner.getAdapter().getCount() + " pages");
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            System.out.println("推荐课程 " + (i + 1) + ": " + texts(courses.getAdapter().getView(i, null, courses)));
        }
    }

    private static void waitForPortal(int port) throws InterruptedException {
        // Tries up to 100 connections 100 ms apart, about 10 seconds in all. It returns quietly
        // even if none succeeds, so a missing server shows up later as the adapter assertion.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Searches depth first for the first ViewPager, checking the view itself before its children;
     * returns null when there is none.
     */
    private static ViewPager find(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = find(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    /** The texts a row shows. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            // A space goes only between non-empty pieces, so a row with the texts "a", "" and "b"
            // prints "a b".
            text.append(text.length() > 0 && !child.isEmpty() ? " " : "").append(child);
        }
        return text.toString();
    }
}
