/*
 * Checks that long-pressing the account text on the about screen copies the account name to the
 * clipboard and confirms with a toast; no login is needed.
 */
package com.dravelio.qingyan.ui;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.AboutUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About us. */
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void longPressCopiesTheAccountName() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        // A long click, not a tap, triggers the copy.
        activity.findViewById(R.id.about_us_clip_text).performLongClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the clipboard's primary clip.
        assertEquals("demo_official", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("公众号已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
