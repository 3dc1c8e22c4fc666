/*
 * Holds one to-do row as read from the dailytodo table: title, date as yyyyMMdd, database _id and
 * status, 0 open or 1 done. No setter exists, so values are fixed once built.
 */
package com.brisatec.todo2;

/**
 * One to-do row of the table dailytodo.
 */
public class CustomView {
    private String title;
    private String date;
    private int dbId;
    private int status;

    public CustomView(String title, String date, int dbId, int status) {
        this.title = title;
        this.date = date;
        this.dbId = dbId;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public int getDbId() {
        return dbId;
    }

    public int getStatus() {
        return status;
    }
}
