/*
 * Drives the to-do list under Robolectric: adding through the input, tapping to edit or clear,
 * swipes that toggle done, drags that reorder, and move mode, which shifts marked rows to a tapped
 * calendar day. Each test checks both the list shown and the table rows, read as title|day|status.
 * Swipes and moves go straight to the ItemTouchHelper callback, which callback reaches by
 * reflection, instead of replaying gestures.
 */
package com.brisatec.todo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class TodoListTest extends AppTest {

    ItemTouchHelper.Callback callback() {
        // The private fields of MainActivity and of the androidx ItemTouchHelper are looked up by
        // name strings, so renaming either fails only at run time.
        Object helper = ReflectionHelpers.getField(main, "mItemTouchHelper");
        return ReflectionHelpers.getField(helper, "mCallback");
    }

    @Test
    public void addPutsTheEntryOnTheSelectedDayAndBlankAddsNothing() {
        start();
        String today = main.currentDateDay;
        add("Buy milk");
        add("Call Ann");
        add("   ");
        add("");

        // The newest entry comes first, and the two blank inputs add nothing.
        assertEquals(Arrays.asList("Call Ann", "Buy milk"), shown());
        assertTrue(MainActivity.cursor.isClosed());
        assertEquals(Arrays.asList("Call Ann|" + today + "|0", "Buy milk|" + today + "|0"), table().subList(0, 2));
        // 5 rows seeded on the first start plus 2 added give 7, so no blank input reached the
        // table.
        assertEquals(7, table().size());
        assertEquals(View.GONE, MainActivity.edtAddItem.getVisibility());
    }

    @Test
    public void tapEditsTheRowAndEmptyTextDeletesIt() {
        start();
        add("Buy milk");
        add("Call Ann");

        // Row 1 is "Buy milk" because the newest is on top; a tap enters edit mode 2 and loads its
        // text.
        row(1).itemView.performClick();
        assertEquals(2, MainActivity.mode);
        assertEquals(1, MainActivity.modifyPosition);
        assertEquals("Buy milk", MainActivity.edtAddItem.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.edtAddItem.getVisibility());
        type("Buy oat milk");
        assertEquals(Arrays.asList("Call Ann", "Buy oat milk"), shown());
        assertEquals("Buy oat milk|" + main.currentDateDay + "|0", table().get(1));

        row(0).itemView.performClick();
        // Saving empty text in edit mode deletes the row: 7 rows drop to 6 and the mode returns to
        // 0.
        type("");
        assertEquals(Arrays.asList("Buy oat milk"), shown());
        assertEquals(6, table().size());
        assertEquals(0, MainActivity.mode);
    }

    @Test
    public void swipeCompletesAndReopensAndDotsCountOpenOnes() {
        start();
        add("Buy milk");
        add("Call Ann");
        int today = Integer.parseInt(main.currentDateDay.substring(6));

        // END on one row and START on the other both mark done, so either direction toggles the
        // status.
        callback().onSwiped(row(0), ItemTouchHelper.END);
        callback().onSwiped(row(1), ItemTouchHelper.START);
        assertEquals("Call Ann|" + main.currentDateDay + "|1", table().get(0));
        assertEquals("Buy milk|" + main.currentDateDay + "|1", table().get(1));
        TextView title = row(0).itemView.findViewById(R.id.txv_title);
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(Color.GRAY, title.getCurrentTextColor());
        main.iBtnOpenClose.performClick();
        // With both of today's rows done, today's calendar cell has no dot.
        assertFalse(dot(today));

        // Swiping a done row again reopens it, clearing the strike-through and the grey.
        callback().onSwiped(row(0), ItemTouchHelper.END);
        assertEquals("Call Ann|" + main.currentDateDay + "|0", table().get(0));
        title = row(0).itemView.findViewById(R.id.txv_title);
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        // The dot is checked after an explicit reload of the data.
        main.loadDbData();
        assertTrue(dot(today));
    }

    @Test
    public void dragByTheHandleReordersAndTheOrderSurvivesARestart() {
        start();
        add("One");
        add("Two");
        add("Three");
        RecyclerView list = main.findViewById(R.id.content);
        RecyclerView.ViewHolder first = row(0);
        // A press at (1, 1) on the handle must start a drag, making that row the helper's selected
        // holder.
        first.itemView.findViewById(R.id.imgv_handle).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(first, ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mItemTouchHelper"), "mSelected"));

        // Starting from [Three, Two, One], swapping rows 0 and 1 gives [Two, Three, One], then
        // swapping rows 1 and 2 gives [Two, One, Three].
        callback().onMove(list, row(0), row(1));
        callback().onMove(list, row(1), row(2));
        assertEquals(Arrays.asList("Two", "One", "Three"), shown());
        // A reload from the database keeps the order, so each move was already written.
        main.loadDbData();
        assertEquals(Arrays.asList("Two", "One", "Three"), shown());

        controller.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("Two", "One", "Three"), shown());
    }

    @Test
    public void moveMarksTappedRowsAndPutsThemOnTheTappedDay() {
        start();
        add("A");
        add("B");
        add("C");
        String today = main.currentDateDay;
        // Picks day 2 when today is the 1st and day 1 otherwise, so the target always differs from
        // today.
        int target = today.endsWith("01") ? 2 : 1;

        main.iBtnMove.performClick();
        assertEquals(3, MainActivity.moveState);
        assertEquals(View.VISIBLE, main.llCal.getVisibility());
        // The list is [C, B, A]: A and C get marked, and the second tap on B unmarks it, leaving
        // two ids.
        row(2).itemView.performClick();
        row(0).itemView.performClick();
        row(1).itemView.performClick();
        row(1).itemView.performClick();
        assertEquals(2, main.arrMoveId.size());
        assertEquals(Color.parseColor("#FFF59D"), ((ColorDrawable) row(0).itemView.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row(1).itemView.getBackground()).getColor());

        tapDay(target);
        // For target 1 this is the first six characters of today followed by "01".
        String day = today.substring(0, 6) + String.format("%02d", target);
        assertEquals(day, main.currentDateDay);
        assertEquals(Arrays.asList("C", "A"), shown());
        // The marked rows take the target day, while B keeps today.
        assertEquals(Arrays.asList("C|" + day + "|0", "B|" + today + "|0", "A|" + day + "|0"), table().subList(0, 3));
        assertEquals(4, MainActivity.moveState);
        assertTrue(dot(target));
    }
}
