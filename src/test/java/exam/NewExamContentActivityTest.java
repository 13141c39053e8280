/*
 * Drives NewExamContentActivity through its question pager. GetExam returns questions of types 1
 * to 5, each page builds options or text fields in ll_exam_radioLayout, and every input writes
 * that question's answer into QuestionSelect in questionInfos. Submitting posts ExamId and the
 * questions as JSON in the QuestionInfos form field to UpdateUserExam, toasts the reply's Message
 * and finishes the activity. Other tests check that a page turned away keeps its fields and
 * answer, and that a Type 401 reply opens a dialog.
 */
package exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewExamContentActivityTest extends ServerTestBase {

    /**
     * Builds a question with one answer item per character of flags, each titled 选项 plus its flag;
     * "AB" gives items A and B, while an empty string gives an empty AnswerItemList for the
     * written and fill-in questions.
     */
    private static String question(int id, String type, String name, String flags) {
        StringBuilder items = new StringBuilder();
        for (char flag : flags.toCharArray()) {
            items.append(items.length() == 0 ? "" : ",").append("{\"ThemeItemFlag\":\"").append(flag)
                    .append("\",\"ThemeItemTitle\":\"选项").append(flag).append("\"}");
        }
        return "{\"QuestionId\":\"" + id + "\",\"QuestionType\":\"" + type + "\",\"QuestionName\":\""
                + name + "\",\"AnswerItemList\":[" + items + "]}";
    }

    /**
     * Passes ExamId 9, which the GetExam request must carry.
     */
    private NewExamContentActivity open() throws Exception {
        NewExamContentActivity activity = Robolectric.buildActivity(NewExamContentActivity.class,
                new Intent().putExtra("ExamId", "9")).setup().get();
        settle();
        return activity;
    }

    /** Turns to {@code page} and gives its options or fields. */
    private static LinearLayout options(NewExamContentActivity activity, int page) {
        // Jumps to the page without smooth scrolling and idles the main looper so the page is
        // built, then takes its view from the adapter's viewItems by index, which assumes one view
        // per question in order.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exam);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((NewExamSubmitAdapter) pager.getAdapter()).viewItems.get(page);
        return (LinearLayout) view.findViewById(R.id.ll_exam_radioLayout);
    }

    private static String answer(NewExamContentActivity activity, int page) {
        return activity.questionInfos.get(page).getQuestionSelect();
    }

    @Test
    public void answersOfEveryTypeAreRecorded() throws Exception {
        // The types as the asserts use them: 1 true-or-false with two options, 2 single choice, 3
        // multiple choice, 4 written answer, and 5 fill-in, where each [@] marks a blank.
        reply("GetExam", ok("[" + question(1, "1", "地球是圆的", "AB") + "," + question(2, "2", "单选", "ABC")
                + "," + question(3, "3", "多选", "ABC") + "," + question(4, "4", "简述", "")
                + "," + question(5, "5", "x[@]y[@]z", "") + "]"));
        NewExamContentActivity activity = open();

        assertTrue(requestsTo("GetExam").get(0).getBody().readUtf8().contains("ExamId=9"));
        assertEquals(5, activity.questionInfos.size());
        for (int i = 0; i < 5; i++) {
            // Nothing has been answered yet, so every QuestionSelect starts as an empty string.
            assertEquals("", answer(activity, i));
        }

        options(activity, 0).getChildAt(1).performClick();
        assertEquals("B", answer(activity, 0));

        // Single choice keeps only the last option picked: after A then C, tapping C again leaves
        // C checked, A unchecked and the answer still C.
        LinearLayout single = options(activity, 1);
        single.getChildAt(0).performClick();
        single.getChildAt(2).performClick();
        single.getChildAt(2).performClick();
        assertEquals("C", answer(activity, 1));
        assertTrue(((CheckBox) single.getChildAt(2)).isChecked());
        assertFalse(((CheckBox) single.getChildAt(0)).isChecked());

        // Multiple choice appends flags in tap order, so C, A, B gives CAB, and a second tap on A
        // removes only that letter, giving CB.
        LinearLayout multiple = options(activity, 2);
        multiple.getChildAt(2).performClick();
        multiple.getChildAt(0).performClick();
        multiple.getChildAt(1).performClick();
        assertEquals("CAB", answer(activity, 2));
        multiple.getChildAt(0).performClick();
        assertEquals("CB", answer(activity, 2));

        LinearLayout written = options(activity, 3);
        ((EditText) written.findViewById(R.id.answer_content)).setText("因为");
        assertEquals("因为", answer(activity, 3));
        // The counter shows the typed length over 300; 因为 is two characters, so it reads 2/300.
        assertEquals("2/300", ((TextView) written.findViewById(R.id.answer_contentnum)).getText().toString());

        LinearLayout blanks = options(activity, 4);
        // x[@]y[@]z has two blanks yet three children, one more than the blanks, with the blanks
        // at indexes 1 and 2.
        assertEquals(3, blanks.getChildCount());
        ((EditText) blanks.getChildAt(1)).setText("a");
        // Blank answers are joined with ♩ in blank order and an unfilled blank stays empty: a and
        // nothing gives a♩, then ab and b give ab♩b.
        assertEquals("a♩", answer(activity, 4));
        ((EditText) blanks.getChildAt(2)).setText("b");
        ((EditText) blanks.getChildAt(1)).setText("ab");
        assertEquals("ab♩b", answer(activity, 4));

        // Type 1 is the success case: its Message is toasted and the activity finishes.
        reply("UpdateUserExam", "{\"Type\":\"1\",\"Message\":\"已答5题\",\"Data\":null}");
        activity.findViewById(R.id.btn_exam_submit).performClick();
        settle();
        Map<String, String> form = new HashMap<>();
        // Splits the url-encoded body on & and =, decoding each value as UTF-8.
        for (String pair : requestsTo("UpdateUserExam").get(0).getBody().readUtf8().split("&")) {
            form.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8"));
        }
        assertEquals("9", form.get("ExamId"));
        JSONArray sent = new JSONArray(form.get("QuestionInfos"));
        String[] given = {"B", "C", "CB", "因为", "ab♩b"};
        for (int i = 0; i < 5; i++) {
            // Questions are sent in reply order, each with its id and the answer recorded above.
            assertEquals("" + (i + 1), sent.getJSONObject(i).getString("QuestionId"));
            assertEquals(given[i], sent.getJSONObject(i).getString("QuestionSelect"));
        }
        assertEquals("已答5题", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageTurnedAwayAndBackKeepsItsFieldsAndAnswers() throws Exception {
        reply("GetExam", ok("[" + question(1, "5", "[@]是首都", "") + "," + question(2, "2", "单选", "AB")
                + "," + question(3, "1", "判断", "AB") + "]"));
        NewExamContentActivity activity = open();
        // Setting 北京, then an empty string, then 南京 must leave only 南京, so each change replaces
        // the answer rather than adding to it.
        EditText blank = (EditText) options(activity, 0).getChildAt(1);
        blank.setText("北京");
        blank.setText("");
        blank.setText("南京");
        assertEquals("南京", answer(activity, 0));

        // After turning to page 2 and back, page 0 must still hold two children, not more, with
        // the blank showing 南京, and a new edit must still update the answer.
        options(activity, 2);
        LinearLayout page = options(activity, 0);
        assertEquals(2, page.getChildCount());
        blank = (EditText) page.getChildAt(page.getChildCount() - 1);
        assertEquals("南京", blank.getText().toString());
        blank.setText("南京市");
        assertEquals("南京市", answer(activity, 0));
    }

    @Test
    public void expiredSignAsksToLogInAgain() throws Exception {
        // Type 401 with an empty Message is the expired-sign reply, and the activity must respond
        // with a showing alert dialog.
        reply("GetExam", "{\"Type\":\"401\",\"Message\":\"\",\"Data\":null}");
        open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
