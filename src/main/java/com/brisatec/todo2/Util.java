/*
 * Date helpers that turn today or a yyyyMMdd string into a weekday name, and shift a yyyyMMdd date
 * by a number of days. The weekday names come from string resources through a static Context set
 * by the constructor, so an instance must be created before dayOfWeek() or dayToDayOfWeek() is
 * called. addDay() needs no context and works on the string form alone.
 */
package com.brisatec.todo2;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {
    /**
     * Shared by every static method; each new instance overwrites it, so the most recently
     * constructed instance's context is the one used.
     */
    static Context context;

    public Util(Context context) {
        Util.context = context;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the default time zone, so
     * each value maps to one string and the final null is reached only for a value outside that
     * range.
     */
    public static String dayOfWeek() {
        Calendar date = Calendar.getInstance();
        int x = date.get(Calendar.DAY_OF_WEEK);

        if (x == 1) {
            return context.getResources().getString(R.string.sun);
        } else if (x == 2) {
            return context.getResources().getString(R.string.mon);
        } else if (x == 3) {
            return context.getResources().getString(R.string.tue);
        } else if (x == 4) {
            return context.getResources().getString(R.string.wen);
        } else if (x == 5) {
            return context.getResources().getString(R.string.thu);
        } else if (x == 6) {
            return context.getResources().getString(R.string.fri);
        } else if (x == 7) {
            return context.getResources().getString(R.string.sat);
        }
        return null;
    }

    // 20131125 형식으로 입력값이 들어온다
    static public String dayToDayOfWeek(String id) {
        // Example: "20131125" parses to 25 November 2013, a Monday, so the switch picks
        // R.string.mon.
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");
        Date d = null;

        try{
            d = sdformat.parse(id);
        }catch(Exception e){
        }

        //요일 계산하기
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        String ss = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY :
                ss=context.getResources().getString(R.string.sun);
                break;
            case Calendar.MONDAY :
                ss=context.getResources().getString(R.string.mon);
                break;
            case Calendar.TUESDAY :
                ss=context.getResources().getString(R.string.tue);
                break;
            case Calendar.WEDNESDAY :
                ss=context.getResources().getString(R.string.wen);
                break;
            case Calendar.THURSDAY :
                ss=context.getResources().getString(R.string.thu);
                break;
            case Calendar.FRIDAY :
                ss=context.getResources().getString(R.string.fri);
                break;
            case Calendar.SATURDAY :
                ss=context.getResources().getString(R.string.sat);
                break;
        }

        return ss;
    }

    // 주어진 날짜에 num 일을 더한 날짜를 yyyyMMdd 형식으로 반환한다.
    static public String addDay(String currentID, int num) {
        // Starts from the current date and time; a string that parses replaces it before the
        // shift.
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        // If parsing fails, setTime and add are both skipped, so the method returns today's date
        // unshifted in yyyyMMdd form.
        try {
            cal.setTime(dateformat.parse(currentID));
            // Calendar.add carries across month and year ends, so "20131130" with num 1 gives
            // "20131201", and a negative num moves backward.
            cal.add(Calendar.DATE, num);
        }catch (Exception ex) {
            Log.i("sinwhod", "eeeex = " + ex);
        }

        return dateformat.format(cal.getTime());
    }
}
