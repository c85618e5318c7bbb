/*
 * Tests the feedback screen: its live character counter with a 400 cap, and that empty text sends
 * nothing. A sent message reaches the server, thanks the user and closes the screen, while a
 * refused send keeps the screen open and the text intact.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Feedback. */
public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void countsSendsThanksAndCloses() {
        loginAs("13800150001");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.feedback_content);
        TextView count = (TextView) activity.findViewById(R.id.feedback_text_count);
        assertEquals("0/400", count.getText().toString());

        // Empty text: the action sends nothing.
        activity.findViewById(R.id.title_bar_action).performClick();
        // No dialog was ever shown and the screen stays open, so the empty send was ignored.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());

        char[] longText = new char[450];
        Arrays.fill(longText, '烟');
        content.setText(new String(longText));
        // Typing 450 characters leaves 400 in the field, so the input is capped and the counter
        // reads 400/400.
        assertEquals(400, content.getText().length());
        assertEquals("400/400", count.getText().toString());

        content.setText("希望增加戒烟天数统计");
        // The counter follows the text: these 10 characters give 10/400.
        assertEquals("10/400", count.getText().toString());
        activity.findViewById(R.id.title_bar_action).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("我们已收到您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The server keeps every feedback in order, so the last entry is this send.
        Map<String, String> sent = server.feedback.get(server.feedback.size() - 1);
        assertEquals("希望增加戒烟天数统计", sent.get("content"));
        assertEquals(server.userByPhone("13800150001").user_id, sent.get("user_id"));
    }

    @Test
    public void failureKeepsTheText() {
        // No account: the server refuses the feedback.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.feedback_content);
        content.setText("登录以后再说");
        activity.findViewById(R.id.title_bar_action).performClick();
        waitUntil(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("登录以后再说", content.getText().toString());
        // A dialog was shown during the send and is dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
