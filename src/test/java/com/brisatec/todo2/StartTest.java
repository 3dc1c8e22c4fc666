/*
 * Checks what a start shows and launches: today's date and weekday with the today mark, only
 * today's to-dos, the banner with its ad view and the intro screen. It also checks that the notice
 * rows are seeded on the first start only, and that stored preferences turn the intro and the
 * banner off. setPref writes the same "brisatec_daily_todo" preferences the settings screen uses,
 * so tests can set them before the activity starts.
 */
package com.brisatec.todo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartTest extends AppTest {

    static void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("brisatec_daily_todo", Context.MODE_PRIVATE).edit();
        // Any value that isn't a Boolean is cast to Integer, so another type throws
        // ClassCastException.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putInt(key, (Integer) value);
        // commit writes at once, so the value is in place before the next start reads it.
        editor.commit();
    }

    @Test
    public void startShowsTodayItsToDosTheBannerAndTheIntro() {
        start();
        MainActivity.insertDbData("Today's task", main.currentDateDay, 0);
        MainActivity.insertDbData("Tomorrow's task", Util.addDay(main.currentDateDay, 1), 0);
        // The rows go straight into the database, so the app is restarted to load them; the row
        // for the next day must stay hidden.
        controller.pause().stop().destroy();
        start();

        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(now), main.txvDate.getText().toString());
        // The weekday is expected in English names whatever the default locale is.
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now), main.txvDayOfWeek.getText().toString());
        assertEquals(View.VISIBLE, main.txvIsToday.getVisibility());
        assertEquals(View.GONE, main.btnToToday.getVisibility());
        assertEquals(java.util.Arrays.asList("Today's task"), shown());

        FrameLayout banner = main.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The intro must be the first start the main screen made.
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // Built from the captured intent, so the intro gets whatever the main screen put in it.
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.btn_intro_close).performClick();
        assertTrue(introActivity.isFinishing());
    }

    @Test
    public void noticesAreSeededOnlyOnTheFirstStart() {
        start();
        assertEquals(5, table().size());
        // Rows read as title, day and status joined by "|", so a notice has an empty day part and
        // status 0.
        assertEquals(getString(R.string.notice1) + "||0", table().get(0));
        controller.pause().stop().destroy();
        start();
        assertEquals(5, table().size());
        // The second start seeds nothing new and lists no notice under today.
        assertEquals(0, main.mDataset.size());
    }

    @Test
    public void introOffAndRemovedAdsStartWithoutThem() {
        // 65 is the value the settings test stores when the intro switch is turned off.
        setPref("intro", 65);
        setPref("remove_ad", true);
        start();
        assertNull(shadowOf(main).getNextStartedActivity());
        FrameLayout banner = main.findViewById(R.id.ad_view_container);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
