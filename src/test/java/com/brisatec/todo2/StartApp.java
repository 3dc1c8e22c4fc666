/*
 * Runs setup, which takes the activity through create, start and resume, before reading any view.
 * The printed lines come from the date, weekday and calendar text views, the visibility of the
 * today mark and mDataset. The image is the window's decor view drawn into an ARGB_8888 bitmap.
 * Native graphics mode lets that drawing produce real pixels.
 */
package com.brisatec.todo2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here: builds the real MainActivity under Robolectric, prints what the screen
 * shows and saves it as target/main-screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView date = activity.findViewById(R.id.txv_date);
        TextView weekday = activity.findViewById(R.id.txv_week_of_day);
        TextView month = activity.findViewById(R.id.txv_date_display);
        System.out.println("date:     " + date.getText() + " " + weekday.getText()
                + (activity.txvIsToday.getVisibility() == View.VISIBLE ? " (today)" : ""));
        System.out.println("calendar: " + month.getText());
        System.out.println("to-dos:   " + activity.mDataset.size());
        for (CustomView item : activity.mDataset) {
            // Status 1 prints as "x"; any other status prints as a blank box.
            System.out.println("  [" + (item.getStatus() == 1 ? "x" : " ") + "] " + item.getTitle());
        }

        View root = activity.getWindow().getDecorView().getRootView();
        // Sized from the laid-out root view; createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:   target/main-screen.png");
    }
}
