/*
 * Checks under Robolectric that each settings control (theme buttons, font-size and date-format
 * radio buttons, the intro switch) writes an int into the "brisatec_daily_todo" preferences as
 * soon as it changes, and that the main screen shows the choice after going back. The tests drive
 * the app through inherited steps such as start, openSettings and back. They read the results
 * through three helpers: pref for the stored number, color for a plain colour background and resId
 * for the drawable resource a background came from. The last test seeds the preferences first and
 * checks that the screen opens showing them.
 */
package com.brisatec.todo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsTest extends AppTest {
    static int pref(String key) {
        // An absent key reads as 0, so a check against a nonzero value fails when the setting was
        // never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("brisatec_daily_todo", Context.MODE_PRIVATE).getInt(key, 0);
    }

    static int color(View view) {
        // Throws ClassCastException unless the background is a ColorDrawable, so this suits only
        // views whose background was set as a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int resId(View view) {
        // Drawables can't be compared by value, so the Robolectric shadow reports the resource id
        // the background was inflated from, which tells the checked theme image from the plain
        // one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void themeMarksItsButtonAndColoursBothToolbarsAndTheInput() {
        start();
        openSettings();
        setting.findViewById(R.id.btn_theme3).performClick();
        // Picking theme 3 must show its checked image while theme 1 keeps its plain one.
        assertEquals(R.drawable.theme3checked, resId(setting.findViewById(R.id.btn_theme3)));
        assertEquals(R.drawable.theme1, resId(setting.findViewById(R.id.btn_theme1)));
        int theme3 = setting.getColor(R.color.theme3);
        assertEquals(theme3, color(setting.toolbar));
        assertEquals(23, pref("saveTheme"));

        back();
        // Going back must carry the colour to the main toolbar and the add-item input, not only to
        // the settings toolbar.
        assertEquals(theme3, color(main.llToolbar));
        assertEquals(theme3, color(MainActivity.edtAddItem));
    }

    @Test
    public void fontSizeSetsTheListTextSize() {
        start();
        add("Buy milk");
        openSettings();
        ((RadioButton) setting.findViewById(R.id.rb_fontsize_large)).setChecked(true);
        // Calling setChecked without any click must already save the choice.
        assertEquals(33, pref("fontSize"));
        back();
        TextView title = row(0).itemView.findViewById(R.id.txv_title);
        // getTextSize returns pixels, so the expected value converts 17 sp with the main screen's
        // display metrics; at a scale of 1 that is 17 px, and the 0.01 delta allows for rounding.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, main.getResources().getDisplayMetrics());
        assertEquals(large, title.getTextSize(), 0.01);

        openSettings();
        ((RadioButton) setting.findViewById(R.id.rb_fontsize_small)).setChecked(true);
        assertEquals(31, pref("fontSize"));
        back();
        // The row is looked up again after returning, so the size read is the one bound now.
        title = row(0).itemView.findViewById(R.id.txv_title);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, main.getResources().getDisplayMetrics()), title.getTextSize(), 0.01);
    }

    @Test
    public void dateFormatLaysOutTheMainDateAndKeepsTodayAndTheCalendarRight() {
        start();
        openSettings();
        ((RadioButton) setting.findViewById(R.id.rb_date_format2)).setChecked(true);
        assertEquals(92, pref("dateFormat"));
        back();
        Date now = new Date();
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(now), main.txvDate.getText().toString());
        assertEquals(View.VISIBLE, main.txvIsToday.getVisibility());
        main.iBtnOpenClose.performClick();
        // currentDateDay holds the day of the month from index 6 on, as two digits; "15" there
        // gives 15.
        int day = Integer.parseInt(main.currentDateDay.substring(6));
        // tmpForDay is the grid cell of day 1, so with tmpForDay 3 and day 15 the selected cell
        // must be 17; changing the format must not shift it.
        assertEquals(main.tmpForDay + day - 1, main.checkPosition);

        openSettings();
        ((RadioButton) setting.findViewById(R.id.rb_date_format3)).setChecked(true);
        assertEquals(93, pref("dateFormat"));
        back();
        assertEquals(new SimpleDateFormat("MM.dd.yyyy", Locale.getDefault()).format(now), main.txvDate.getText().toString());
        assertEquals(View.VISIBLE, main.txvIsToday.getVisibility());
    }

    /** Whether the intro was started since the last look; earlier starts are dropped. */
    boolean introStarted() {
        boolean intro = false;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // the next call sees only later starts.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            intro |= i.getComponent().getClassName().equals(IntroActivity.class.getName());
        return intro;
    }

    @Test
    public void introSwitchDecidesTheIntroAtTheNextStart() {
        start();
        assertTrue(introStarted());
        openSettings();
        ((Switch) setting.findViewById(R.id.sw_intro)).setChecked(false);
        assertEquals(65, pref("intro"));
        back();
        // Empties the queue of starts made so far, so the check after the restart sees only what
        // the new activity launched.
        introStarted();
        // A full teardown makes start build a new MainActivity, which reads the intro setting
        // again.
        controller.pause().stop().destroy();
        start();
        assertFalse(introStarted());

        openSettings();
        ((Switch) setting.findViewById(R.id.sw_intro)).setChecked(true);
        assertEquals(64, pref("intro"));
        back();
        introStarted();
        controller.pause().stop().destroy();
        start();
        assertTrue(introStarted());
    }

    @Test
    public void openingShowsTheStoredChoices() {
        // The values are committed before start, so the settings screen must show them without any
        // click.
        StartTest.setPref("saveTheme", 24);
        StartTest.setPref("fontSize", 31);
        StartTest.setPref("dateFormat", 93);
        StartTest.setPref("intro", 65);
        start();
        openSettings();
        assertEquals(R.drawable.theme4checked, resId(setting.findViewById(R.id.btn_theme4)));
        assertEquals(setting.getColor(R.color.theme4), color(setting.toolbar));
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_fontsize_small)).isChecked());
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_date_format3)).isChecked());
        assertFalse(((Switch) setting.findViewById(R.id.sw_intro)).isChecked());
    }
}
