/*
 * Robolectric tests of the Google Drive backup screen against a local stub Drive server, started
 * before and stopped after each test with its port and key store taken from system properties. The
 * screen asks for an account at once; until the sign-in result arrives, its backup and restore
 * buttons do nothing. Backup runs on a worker thread, so the test polls the loading layout while
 * draining the main looper. Restore takes a local file from the document picker and succeeds only
 * for a valid database copy.
 */
package com.brisatec.todo2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.DriveServer;

public class DriveBackupTest extends AppTest {
    DriveServer server;
    BackupGoogleActivityRestAPI drive;
    Intent signIn;

    @Before
    public void startDriveServer() throws Exception {
        server = new DriveServer(Integer.getInteger("drive.port"), System.getProperty("drive.keys"), "changeit");
    }

    @After
    public void stopDriveServer() {
        server.stop();
    }

    /** Settings, then its Google Drive row; the screen asks for sign-in at once. */
    void openDrive() {
        openSettings();
        setting.findViewById(R.id.txv_google_backup).performClick();
        drive = Robolectric.buildActivity(BackupGoogleActivityRestAPI.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(drive).getNextStartedActivityForResult();
        // Request code 1 is the sign-in request; clearing the started activities keeps later
        // picker checks from finding it.
        assertEquals(1, started.requestCode);
        signIn = started.intent;
        shadowOf(drive).clearNextStartedActivities();
    }

    void signIn() {
        shadowOf(drive).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        idle();
    }

    /** The backup button, then waits until the upload has ended either way. */
    void backUp() throws InterruptedException {
        drive.findViewById(R.id.btn_google_backup).performClick();
        assertEquals(View.VISIBLE, drive.findViewById(R.id.ll_loading).getVisibility());
        // Polls at most 200 times 50 ms, about 10 s, draining the main looper each round so the
        // upload's completion can hide the loading layout.
        for (int i = 0; i < 200 && drive.findViewById(R.id.ll_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void backupUploadsTheDatabaseAndRestoreBringsItBack() throws Exception {
        start();
        add("Keep one");
        add("Keep two");
        openDrive();
        // Before sign-in, both buttons must leave the loading layout hidden and start no picker.
        drive.findViewById(R.id.btn_google_backup).performClick();
        drive.findViewById(R.id.btn_google_restore).performClick();
        assertEquals(View.GONE, drive.findViewById(R.id.ll_loading).getVisibility());
        assertNull(shadowOf(drive).getNextStartedActivityForResult());

        signIn();
        backUp();
        // Exactly one file named dailytodo.db reached the server, and it matches the local
        // database byte for byte.
        assertEquals(Arrays.asList("dailytodo.db"), Arrays.asList(server.names.values().toArray()));
        byte[] uploaded = server.contents.values().iterator().next();
        assertArrayEquals(Files.readAllBytes(drive.getDatabasePath("dailytodo.db").toPath()), uploaded);
        assertEquals(View.VISIBLE, drive.findViewById(R.id.ll_backup_date).getVisibility());
        String date = ((TextView) drive.findViewById(R.id.txv_last_back_date)).getText().toString();
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The shown backup time must be the one saved under googleLastBackupDate.
        assertEquals(date, drive.getSharedPreferences("brisatec_daily_todo", 0).getString("googleLastBackupDate", ""));

        add("Added after");
        File picked = new File(drive.getCacheDir(), "picked/dailytodo.db");
        byte[] current = Files.readAllBytes(drive.getDatabasePath("dailytodo.db").toPath());
        // The picked file does not exist yet, so this first restore fails and the live database
        // must stay unchanged.
        pick(drive, R.id.btn_google_restore, 2, Uri.fromFile(picked));
        assertEquals(drive.getString(R.string.setting_restore_failed), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(current, Files.readAllBytes(drive.getDatabasePath("dailytodo.db").toPath()));
        picked.getParentFile().mkdirs();
        // Writing the uploaded bytes there makes the second pick a valid backup.
        Files.write(picked.toPath(), uploaded);
        pick(drive, R.id.btn_google_restore, 2, Uri.fromFile(picked));
        assertEquals(drive.getString(R.string.setting_restore_success), ShadowToast.getTextOfLatestToast());
        drive.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(drive.isFinishing());
        back();
        // Added after is gone once the main screen reloads, since the restored copy was made
        // before it.
        assertEquals(Arrays.asList("Keep two", "Keep one"), shown());
    }

    @Test
    public void backupWithoutTheServerShowsTheFailure() throws Exception {
        start();
        openDrive();
        signIn();
        // Stopping the server after sign-in makes only the upload itself fail.
        server.stop();
        backUp();
        assertEquals(drive.getString(R.string.setting_backup_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, drive.findViewById(R.id.ll_loading).getVisibility());
        // The backup-date row stays hidden after a failed upload.
        assertEquals(View.GONE, drive.findViewById(R.id.ll_backup_date).getVisibility());
    }
}
