/*
 * Robolectric tests of the local backup screen reached from settings. A backup copies the database
 * file into a Documents folder on external storage and shows the time. A restore from a picked
 * file replaces the to-dos only when that file is a valid copy. The tests drive the real screens
 * by clicks, and a stub MediaStore provider is registered before each test so the screen's
 * MediaStore calls have somewhere to go.
 */
package com.brisatec.todo2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.MediaStoreProvider;

public class BackupTest extends AppTest {
    BackupActivity backup;
    Intent backupIntent;
    /**
     * The place where the tests expect the local backup to land; restores are picked from this
     * path.
     */
    File backupFile = new File(Environment.getExternalStorageDirectory(), "Documents/brisatecDailyTodo/dailytodo.db");

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Settings, then its local backup row. */
    void openBackup() {
        openSettings();
        setting.findViewById(R.id.txv_backup).performClick();
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        backupIntent = started.intent;
        backup = Robolectric.buildActivity(BackupActivity.class, backupIntent).setup().get();
    }

    /** Restore with the picked file, then back through settings to the main screen. */
    void restoreFrom(Uri picked) {
        // Request code 102 is the restore picker's. Leaving by the back button finishes the backup
        // screen, and back() then resumes the main screen so it reloads its list.
        pick(backup, R.id.ll_restore, 102, picked);
        backup.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(backup.isFinishing());
        back();
    }

    @Test
    public void backupThenRestoreBringsTheBackedUpToDosBack() throws Exception {
        start();
        add("Keep one");
        add("Keep two");
        openBackup();
        backup.findViewById(R.id.ll_backup).performClick();
        assertEquals(backup.getString(R.string.setting_backup_success), ShadowToast.getTextOfLatestToast());
        // The backup must be a byte-for-byte copy of the live database file.
        assertArrayEquals(Files.readAllBytes(backup.getDatabasePath("dailytodo.db").toPath()), Files.readAllBytes(backupFile.toPath()));
        String date = ((TextView) backup.findViewById(R.id.txv_last_back_date)).getText().toString();
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A second backup must leave one MediaStore entry, not add another.
        backup.findViewById(R.id.ll_backup).performClick();
        assertEquals(1, backup.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null).getCount());

        backup.onBackPressed();
        assertTrue(backup.isFinishing());

        // The row added after the backup disappears on restore, so the whole table was replaced,
        // not merged.
        add("Added after");
        assertEquals(Arrays.asList("Added after", "Keep two", "Keep one"), shown());
        openBackup();
        restoreFrom(Uri.fromFile(backupFile));
        assertEquals(Arrays.asList("Keep two", "Keep one"), shown());
    }

    @Test
    public void restoreFromAnotherFileFailsAndChangesNothing() throws Exception {
        start();
        add("Stays");
        openBackup();
        File other = new File(backupFile.getParentFile(), "other.db");
        other.getParentFile().mkdirs();
        // Three bytes that form no SQLite database, so the restore must fail and leave the stored
        // row as it was.
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        restoreFrom(Uri.fromFile(other));
        assertEquals(backup.getString(R.string.setting_restore_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Stays"), shown());
        assertTrue(table().get(0).startsWith("Stays|"));
    }
}
