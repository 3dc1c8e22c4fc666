/*
 * Replacement for Android's MediaStore provider, which Robolectric does not have. Tests and
 * runs register it for the "media" authority. Each inserted entry is a file
 * RELATIVE_PATH/DISPLAY_NAME under the external storage folder; query by relative path gives
 * _id and _display_name, and openFile opens the entry's file.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<String[]> entries = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    File file(String[] entry) {
        return new File(Environment.getExternalStorageDirectory(), entry[0] + entry[1]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] entry = {values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)};
        try {
            file(entry).getParentFile().mkdirs();
            file(entry).createNewFile();
        } catch (IOException e) {
            return null;
        }
        entries.add(entry);
        return ContentUris.withAppendedId(uri, entries.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
        for (int i = 0; i < entries.size(); i++) {
            // Only the first selection argument is matched, against the relative path; the
            // selection text, projection and sort order are ignored, while MediaStore applies
            // them.
            if (selectionArgs == null || entries.get(i)[0].equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{i + 1, entries.get(i)[1]});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > entries.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(entries.get(id - 1)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report 0 rows, while MediaStore acts on matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
