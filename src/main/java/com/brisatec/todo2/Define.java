/*
 * App-wide constants shared by the activities: request codes, mode, theme, font-size and
 * date-format identifiers, the database name, the backup folder and the preferences file name.
 */
package com.brisatec.todo2;

public class Define {

    static final String GOOGLE_LICENSE_KEY = "YOUR_GOOGLE_LICENSE_KEY";
    static final String REMOVE_ADS_ID = "removeads";
    static final String IS_REMOVE_ADS_KEY = "remove_ad";
    static final String PACKAGE_NAME = "com.brisatec.todo2";

    public static final int NORMAL_MODE = 0;
    public static final int WRITE_MODE = 1;
    public static final int MODIFY_MODE = 2;

    public static final int SETTING = 10;
    static final int SETTING_THEME_CHANGED = 11;

    /**
     * Theme ids are stored under "saveTheme" in SPF_NAME and mapped to toolbar colours in init.
     */
    static final int THEME1 = 21;
    static final int THEME2 = 22;
    static final int THEME3 = 23;
    static final int THEME4 = 24;
    static final int THEME5 = 25;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    static final int PERMISSION_REQUEST_CODE = 99;
    static final int RESTORE_REQUEST_CODE = 102;

    public static final int MOVE = 3;
    public static final int NON_MOVE = 4;

    public static final String SHAREDPRE = "first_exec";

    /**
     * Code appends ".db" to form the database file name dailytodo.db.
     */
    public static final String DBNAME = "dailytodo";

    public static final int BADGE_UP = 1;
    public static final int BADGE_DOWN = 2;

    static final int DATE_FORMAT1 = 91;
    static final int DATE_FORMAT2 = 92;
    static final int DATE_FORMAT3 = 93;

    static final int INTRO_ON = 64;
    static final int INTRO_OFF = 65;

    static final int FONTSIZE_CHANGED = 30;
    static final int FONTSIZE_SMALL = 31;
    static final int FONTSIZE_SMALL_SP = 11;
    static final int FONTSIZE_NORMAL = 32;
    static final int FONTSIZE_NORMAL_SP = 13;
    static final int FONTSIZE_LARGE = 33;
    static final int FONTSIZE_LARGE_SP = 17;
    static final int FONTSIZE_MOST_LARGE = 34;
    static final int FONTSIZE_MOST_LARGE_SP = 17;

    /**
     * Folder under external storage holding backups made by backupDB and writeToFile.
     */
    static final String BACKUP_DIR = "brisatecDailyTodo";

    /**
     * Preferences file holding googleLastBackupDate and saveTheme.
     */
    static final String SPF_NAME = "brisatec_daily_todo";
}
