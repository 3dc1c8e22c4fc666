package com.brisatec.todo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Drives MainActivity as a user would; each test class extends it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    Intent settingIntent;
    SettingActivity setting;

    /** The settings button, as the user opens the screen from the main one. */
    SettingActivity openSettings() {
        main.iBtnSetting.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        settingIntent = started.intent;
        setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        return setting;
    }

    /** Back to the main screen with what the settings screen set. */
    void back() {
        setting.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(setting.isFinishing());
        controller.pause();
        shadowOf(main).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        controller.resume();
        idle();
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add button, typing, then the keyboard's Done. */
    void add(String text) {
        main.iBtnAdd.performClick();
        type(text);
    }

    void type(String text) {
        MainActivity.edtAddItem.setText(text);
        MainActivity.edtAddItem.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    RecyclerView.ViewHolder row(int position) {
        RecyclerView list = main.findViewById(R.id.content);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (CustomView item : main.mDataset) titles.add(item.getTitle());
        return titles;
    }

    /** title|date|status of every stored row, newest first as the list shows them. */
    static List<String> table() {
        List<String> rows = new ArrayList<>();
        Cursor c = MainActivity.db.rawQuery("SELECT title, date, status FROM dailytodo ORDER BY _id DESC", null);
        while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2));
        c.close();
        return rows;
    }

    /** Taps a restore button, checks the file picker that it starts and hands back the picked file. */
    static void pick(Activity screen, int button, int requestCode, Uri picked) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Taps the calendar cell that shows day number d of the shown month. */
    void tapDay(int d) {
        GridView grid = main.findViewById(R.id.gridview);
        int position = main.tmpForDay + d - 1;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** Whether the calendar cell of day d shows the open to-do dot. */
    boolean dot(int d) {
        GridView grid = main.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(main.tmpForDay + d - 1, null, grid);
        return cell.findViewById(R.id.v_write_memo).getVisibility() == View.VISIBLE;
    }
}
