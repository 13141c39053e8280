/*
 * Starts each web-page activity with the extras it reads and checks, through Robolectric's WebView
 * shadow, the URL it loaded. PlayH5Activity takes the lower-case url extra and
 * ArticleDetialActivity the upper-case URL. The article page must also set the activity title from
 * the Title extra.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Expects the WebView to be the first child of the content frame; a layout that wraps it in
     * another view would break this cast.
     */
    private static String loadedUrl(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void h5CourseLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", "https://learning.example/h5/1").putExtra("CourseId", "1");
        Activity activity = Robolectric.buildActivity(PlayH5Activity.class, intent).setup().get();
        assertEquals("https://learning.example/h5/1", loadedUrl(activity));
    }

    @Test
    public void articleShowsItsTitleAndLoadsItsUrl() {
        Intent intent = new Intent().putExtra("URL", "https://portal.example/api/mobile/GetArticleDetail?id=7")
                .putExtra("Title", "通知");
        Activity activity = Robolectric.buildActivity(ArticleDetialActivity.class, intent).setup().get();
        assertEquals("通知", activity.getTitle().toString());
        assertEquals("https://portal.example/api/mobile/GetArticleDetail?id=7", loadedUrl(activity));
    }
}
