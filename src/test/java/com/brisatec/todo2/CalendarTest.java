/*
 * Robolectric tests of day and month browsing on the main screen. Rows are inserted directly
 * through MainActivity.insertDbData with dates built from today, so the checks hold on any run
 * date. The arrow buttons, the to-today button and the calendar grid are then driven, and the date
 * row, weekday, today marker, shown list and grid cells are checked.
 */
package com.brisatec.todo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class CalendarTest extends AppTest {
    SimpleDateFormat id = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /** The shown day's date row, as yyyyMMdd. */
    String shownDay() {
        // Removing the dots from the date row must give the yyyyMMdd form stored in the table.
        return main.txvDate.getText().toString().replace(".", "");
    }

    @Test
    public void previousAndNextStepOneDayAcrossTheMonthEndAndBackToToday() {
        start();
        String today = main.currentDateDay;
        Calendar cal = Calendar.getInstance();
        // left is the number of days after today in this month, so adding left + 1 gives the 1st
        // of next month; on the 30th of a 31-day month, left is 1 and two days are added.
        int left = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
        cal.add(Calendar.DATE, left + 1);
        String firstOfNext = id.format(cal.getTime());
        MainActivity.insertDbData("Next month", firstOfNext, 0);
        MainActivity.insertDbData("Yesterday", Util.addDay(today, -1), 0);

        // With the calendar closed, the left arrow steps back one day, not one month.
        main.iBtnLeftMonth.performClick();
        assertEquals(Util.addDay(today, -1), shownDay());
        assertEquals(Util.dayToDayOfWeek(Util.addDay(today, -1)), main.txvDayOfWeek.getText().toString());
        assertEquals(Arrays.asList("Yesterday"), shown());
        assertEquals(View.GONE, main.txvIsToday.getVisibility());
        assertEquals(View.VISIBLE, main.btnToToday.getVisibility());

        // From yesterday, left + 2 steps reach the 1st of next month: one to today, left to the
        // month end, one more across it.
        for (int i = 0; i < left + 2; i++) main.iBtnRightMonth.performClick();
        assertEquals(firstOfNext, shownDay());
        assertEquals(Arrays.asList("Next month"), shown());
        // Crossing the month end also moves currentDate, the yyyyMM of the shown month.
        assertEquals(firstOfNext.substring(0, 6), main.currentDate);

        main.btnToToday.performClick();
        assertEquals(today, shownDay());
        assertEquals(View.VISIBLE, main.txvIsToday.getVisibility());
        assertEquals(View.GONE, main.btnToToday.getVisibility());
        assertEquals(0, shown().size());
    }

    @Test
    public void calendarOpensBrowsesMonthsShowsDotsTodayAndTappedDays() {
        start();
        String today = main.currentDateDay;
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // other is a different day in the same month: the 1st, or the 2nd when today is the 1st.
        int other = day == 1 ? 2 : 1;
        String otherDay = today.substring(0, 6) + String.format("%02d", other);
        MainActivity.insertDbData("Open", otherDay, 0);
        MainActivity.insertDbData("Done", today, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        String nextFifth = id.format(cal.getTime()).substring(0, 6) + "05";
        MainActivity.insertDbData("Later", nextFifth, 0);

        main.iBtnOpenClose.performClick();
        assertEquals(View.VISIBLE, main.llCal.getVisibility());
        GridView grid = main.findViewById(R.id.gridview);
        // cal is now the 1st of next month, so blanks counts the empty cells before day 1 in next
        // month's grid; a Sunday start gives 0.
        int blanks = cal.get(Calendar.DAY_OF_WEEK) - 1;
        assertTrue(dot(other));
        // Today's only to-do is done, so its cell gets no dot; dots mark open to-dos.
        assertFalse(dot(day));
        TextView todayCell = grid.getAdapter().getView(main.tmpForDay + day - 1, null, grid).findViewById(R.id.custom_gridview_item);
        assertTrue((todayCell.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);

        tapDay(other);
        assertEquals(otherDay, shownDay());
        assertEquals(Util.dayToDayOfWeek(otherDay), main.txvDayOfWeek.getText().toString());
        assertEquals(Arrays.asList("Open"), shown());

        main.iBtnRightMonth.performClick();
        assertEquals(new SimpleDateFormat("yyyy.MM", Locale.getDefault()).format(cal.getTime()), ((TextView) main.findViewById(R.id.txv_date_display)).getText().toString());
        // The grid holds 7 weekday headers, then the blank cells, then one cell per day; a month
        // starting on Wednesday with 30 days gives 7 + 3 + 30 = 40.
        assertEquals(7 + blanks + cal.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
        assertEquals("S", grid.getAdapter().getItem(0));
        // Item 7 is the first cell after the headers: day 1 on a Sunday start, otherwise an empty
        // blank.
        assertEquals(blanks == 0 ? "1" : "", grid.getAdapter().getItem(7));
        assertEquals("1", grid.getAdapter().getItem(7 + blanks));
        assertTrue(dot(5));
        assertFalse(dot(other));
        // Math.min keeps the index inside next month, which has at least 28 days; no cell there is
        // bold, since today lies in another month.
        TextView cell = grid.getAdapter().getView(main.tmpForDay + Math.min(day, 28) - 1, null, grid).findViewById(R.id.custom_gridview_item);
        assertEquals(0, cell.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG);

        for (int i = 0; i < 11; i++) main.iBtnRightMonth.performClick();
        assertEquals(0, main.checkPosition);
        // Twelve steps back from twelve months ahead land on today's month.
        for (int i = 0; i < 11; i++) main.iBtnLeftMonth.performClick();
        main.iBtnLeftMonth.performClick();
        assertEquals(today.substring(0, 6), main.currentDate);
        main.iBtnOpenClose.performClick();
        assertEquals(View.GONE, main.llCal.getVisibility());
    }
}
