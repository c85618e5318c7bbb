/*
 * Drives the cigarette picker: its side index bar, its search box and the tap that returns a
 * cigarette. The list mixes index rows (isSmoke false, with the letter as the name) with cigarette
 * rows, so every count includes the index rows. Tapping an index row must leave the picker open. A
 * cigarette comes back under the "data" extra with RESULT_OK.
 */
package com.dravelio.qingyan.smoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.entity.SelectSmokeType;
import com.dravelio.qingyan.ui.activity.SmokeSelecteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cigarette picker. */
public class SmokePickerTest extends SmokeTestBase {

    @Test
    public void indexBarJumpsSearchFiltersAndATapReturnsTheCigarette() {
        SmokeSelecteActivity picker = Robolectric.buildActivity(SmokeSelecteActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.smoke_data_listview);
        View bar = picker.findViewById(R.id.layout_sideBar);
        // The full count, index rows included, is used later to prove that closing the search
        // restores the whole list.
        int all = list.getCount();

        // The catalogue's 12 letters B C F H J ...: touching the fourth jumps to the H group.
        long now = SystemClock.uptimeMillis();
        // With 12 equal letter bands, the fourth spans 3/12 to 4/12 of the bar's height, so y =
        // height × 3.5 / 12 touches its middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 12, 0));
        idle(100);
        SelectSmokeType top = (SelectSmokeType) list.getItemAtPosition(list.getFirstVisiblePosition());
        assertFalse(top.isSmoke());
        assertEquals("H", top.getN());

        picker.findViewById(R.id.smoke_select_search).performClick();
        EditText input = picker.findViewById(R.id.smoke_select_input_et);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("万宝路");
        // 600 ms of looper time lets the filter run before the list is checked.
        idle(600);
        assertEquals(View.GONE, list.getVisibility());
        // A search with no match hides the list and shows the no-result view.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.smoke_data_noresult).getVisibility());

        input.setText("中华");
        idle(600);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The Z index row and the three 中华 cigarettes.
        assertEquals(4, list.getCount());
        // Closing the search shows the whole catalogue again; opening it anew searches afresh.
        picker.findViewById(R.id.smoke_select_search).performClick();
        assertEquals(all, list.getCount());
        picker.findViewById(R.id.smoke_select_search).performClick();
        input.setText("中华");
        idle(600);
        assertEquals(4, list.getCount());
        // Position 0 is the index row that heads the filtered list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse("an index row returns nothing", picker.isFinishing());
        // Position 2 is a cigarette row, so this tap sets the result and finishes the picker.
        list.performItemClick(list.getChildAt(2), 2, 2);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SelectSmokeType chosen = (SelectSmokeType) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("中华（软）", chosen.getN());
        // The tar value is a float, so it is compared within 0.01.
        assertEquals(11f, chosen.getT(), 0.01f);
    }
}
