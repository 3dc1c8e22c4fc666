package com.brisatec.todo2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Drive REST calls for the backup screen, each run off the main thread.
 */
public class DriveServiceHelper {
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    private final Context mContext;

    public DriveServiceHelper(Drive driveService, Context context) {
        mDriveService = driveService;
        mContext = context;
    }

    /**
     * Uploads the copy of the database that the backup screen has just made, as dailytodo.db,
     * and gives the new file's id.
     */
    public Task<String> createFile() {
        return Tasks.call(mExecutor, () -> {
            String fileName = Define.DBNAME + ".db";
            java.io.File copy;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                copy = new java.io.File(mContext.getCacheDir(), fileName);
            else
                copy = new java.io.File(Environment.getExternalStorageDirectory(), Define.BACKUP_DIR + "/" + fileName);

            File metadata = new File().setName(fileName).setMimeType("application/x-sqlite3");
            Drive.Files.Create create = mDriveService.files().create(metadata, new FileContent("application/x-sqlite3", copy));
            create.getMediaHttpUploader().setDirectUploadEnabled(true);
            return create.setFields("id").execute().getId();
        });
    }

    /**
     * Gives the file's name and its content as text.
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            File metadata = mDriveService.files().get(fileId).execute();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
            return Pair.create(metadata.getName(), out.toString(StandardCharsets.UTF_8.name()));
        });
    }

    /**
     * Replaces the file's name and content.
     */
    public Task<Void> saveFile(String fileId, String name, String content) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(name);
            mDriveService.files().update(fileId, metadata, ByteArrayContent.fromString("text/plain", content)).execute();
            return null;
        });
    }

    /**
     * Lists the files that this app can see in the user's Drive.
     */
    public Task<FileList> queryFiles() {
        return Tasks.call(mExecutor, () -> mDriveService.files().list().setSpaces("drive").execute());
    }

    /**
     * The picker for the file to restore from.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }
}
