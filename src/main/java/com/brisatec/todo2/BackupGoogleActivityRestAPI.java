/*
 * Backs up and restores the app's database through a signed-in Google account that holds the Drive
 * file scope. onCreate checks storage permissions, colours the toolbar, shows the last backup time
 * from shared preferences and starts sign-in. A successful sign-in builds the Drive client and
 * mDriveServiceHelper; every method that uses the helper returns silently while it is still null.
 * Backup first copies the database file locally (to the cache directory on Android 10 and later,
 * to external storage before that) and then starts the helper's createFile task, whose result
 * updates the UI and preferences. Restore launches the helper's picker intent, and
 * onActivityResult hands the chosen URI to openFileFromFilePicker, which overwrites the database
 * file.
 */
package com.brisatec.todo2;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class BackupGoogleActivityRestAPI extends Activity {

    /**
     * The two request codes let onActivityResult tell a sign-in result from a picked document.
     */
    private static final String TAG = "sinwhod";
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;

    Button btnBackup, btnRestore;
    Toolbar toolbar;
    ImageButton ibtnBackKey;
    TextView txvLastBackupDate;
    LinearLayout llBackupDate, llLoading;
    /**
     * fileName is dbName plus ".db", so with Define.DBNAME it reads "dailytodo.db".
     */
    String saveFolder = "brisatecDailyTodo", dbName = Define.DBNAME, fileName = dbName + ".db";
    String packageName = "com.brisatec.todo2";

    /**
     * Set to true only after a restore finishes copying, by either openFileFromFilePicker or
     * restoreDB.
     */
    boolean restoreFlag = false;
    /**
     * Stays null until handleSignInResult succeeds, so backup and restore taps before then do
     * nothing.
     */
    private DriveServiceHelper mDriveServiceHelper;
    /**
     * Set by setReadWriteMode after a successful readFile and cleared by setReadOnlyMode; saveFile
     * acts only while it is non-null.
     */
    private String mOpenFileId;

    /**
     * 구글 드라이브 접근 클래스
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);

        toolbar = findViewById(R.id.toolbar);
        ibtnBackKey = findViewById(R.id.imgbtn_back);
        btnBackup = findViewById(R.id.btn_google_backup);
        btnRestore = findViewById(R.id.btn_google_restore);
        txvLastBackupDate = findViewById(R.id.txv_last_back_date);
        llBackupDate = findViewById(R.id.ll_backup_date);
        llLoading = findViewById(R.id.ll_loading);

        // Any permission request is asynchronous, so onCreate carries on either way; the user's
        // answer arrives in onRequestPermissionsResult.
        checkPermission();
        // init colours the toolbar, so it has to run after the toolbar is looked up above.
        init();

        SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        txvLastBackupDate.setText(pref.getString("googleLastBackupDate", ""));

        // The empty default means no Google backup has been recorded yet, so the date row stays
        // hidden until successBackup shows it.
        if(pref.getString("googleLastBackupDate", "").equals("")) {
            llBackupDate.setVisibility(View.GONE);
        }

        // Authenticate the user.
        requestSignIn();

        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "구글 백업 버튼 클릭");
                createFile();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilePicker();
            }
        });

        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Runs after finish() so this screen leaves with the slide animation.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    /**
     * Handles resulting intents from sign-in and file opening.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // In both cases a cancelled result or missing data is ignored without feedback.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    handleSignInResult(resultData);
                }
                break;

            case REQUEST_CODE_OPEN_DOCUMENT:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    Uri uri = resultData.getData();
                    Log.i(TAG, "선택 uri = " + uri);
                    if (uri != null) {
                        openFileFromFilePicker(uri);
                        Log.i(TAG, "파일 선택");
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Starts a sign-in activity using {@link #REQUEST_CODE_SIGN_IN}.
     */
    private void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");

        // The Drive file scope asked for here must match the one given to the credential in
        // handleSignInResult.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #requestSignIn()}.
     */
    private void handleSignInResult(Intent intent) {
        // Sign-in resolves asynchronously; on failure it is only logged, mDriveServiceHelper stays
        // null and the buttons have no effect.
        GoogleSignIn.getSignedInAccountFromIntent(intent)
                .addOnSuccessListener(googleAccount -> {
                    Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                            this, Collections.singleton(DriveScopes.DRIVE_FILE));
                    // Ties the OAuth2 credential to the account that just signed in, so Drive
                    // requests are made for that user.
                    credential.setSelectedAccount(googleAccount.getAccount());
                    // The Drive client combines the Android HTTP transport, Gson JSON parsing and
                    // the credential above.
                    Drive googleDriveService =
                            new Drive.Builder(
                                    AndroidHttp.newCompatibleTransport(),
                                    new GsonFactory(),
                                    credential)
                                    .setApplicationName("Drive API Migration")
                                    .build();

                    // The DriveServiceHelper encapsulates all REST API and SAF functionality.
                    // Its instantiation is required before handling any onClick actions.
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService, getApplicationContext());
                    Log.i(TAG, "handleSignInResult = " + intent);
                })
                .addOnFailureListener(exception -> Log.e(TAG, "Unable to sign in.", exception));
    }

    /**
     * Opens the Storage Access Framework file picker using {@link #REQUEST_CODE_OPEN_DOCUMENT}.
     */
    private void openFilePicker() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening file picker.");

            // The helper builds the picker intent; the chosen document comes back as
            // REQUEST_CODE_OPEN_DOCUMENT.
            Intent pickerIntent = mDriveServiceHelper.createFilePickerIntent();

            // The result of the SAF Intent is handled in onActivityResult.
            startActivityForResult(pickerIntent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    /**
     * Restores the database from the file chosen in the Storage Access Framework file picker.
     */
    private void openFileFromFilePicker(Uri uri) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening " + uri.getPath());

            ContentResolver contentResolver = getContentResolver();
            // getDatabasePath("dailytodo") with ".db" appended gives the databases/dailytodo.db
            // file, the same file backupDBCacheDir copies from.
            File file = new File(getDatabasePath(Define.DBNAME).toString() + ".db");

            // The document is copied in 1024-byte chunks rather than loaded into memory at once.
            byte[] buffer = new byte[1024];
            // The picked file is opened before the output, which truncates the current database,
            // so a file that can't be opened leaves the database as it was. Both close on failure.
            try (InputStream in = contentResolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                while(true) {
                    int len = in.read(buffer);
                    // read returns -1 at end of stream; a 0 is also treated as the end.
                    if (len <= 0)
                        break;
                    out.write(buffer, 0, len);
                }

                // A restored database clears any remembered open file id.
                setReadOnlyMode();
                restoreFlag = true;
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.i(TAG, "error1 = " + e);
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates a new file via the Drive REST API.
     */
    private void createFile() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Creating a file.");
            // The loading overlay is hidden again only in successBackup or failedBackup, once the
            // Drive task finishes.
            llLoading.setVisibility(View.VISIBLE);
            // Android 10 is API 29; from there the copy goes to the app's own cache directory
            // instead of shared external storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.i(TAG, "Q 이상");
                backupDBCacheDir();
            } else {
                backupDB();
            }
            // A failed local copy shows its own toast but does not stop this task from starting.
            // Listeners added without an executor run on the main thread, so the callbacks can
            // touch views.
            mDriveServiceHelper.createFile()
                    .addOnSuccessListener(fileId -> successBackup())
                    .addOnFailureListener(exception -> failedBackup(exception));
        }
    }

    /**
     * Reads the file identified by {@code fileId} and marks it as the opened file.
     */
    private void readFile(String fileId) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Reading file " + fileId);

            // The returned name and content are not used; a successful read only records fileId as
            // the open file.
            mDriveServiceHelper.readFile(fileId)
                    .addOnSuccessListener(nameAndContent -> {
                        setReadWriteMode(fileId);
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Couldn't read file.", exception));
        }
    }

    /**
     * Saves the currently opened file created via {@link #createFile()} if one exists.
     */
    private void saveFile() {
        // Needs both a signed-in helper and a file id remembered by readFile.
        if (mDriveServiceHelper != null && mOpenFileId != null) {
            Log.d(TAG, "Saving " + mOpenFileId);

            // Passes the fixed strings "filename" and "brisatec" for the open file id; failures
            // are only logged.
            mDriveServiceHelper.saveFile(mOpenFileId, "filename", "brisatec")
                    .addOnFailureListener(exception ->
                            Log.i(TAG, "Unable to save file via REST.", exception));
        }
    }

    /**
     * Queries the Drive REST API for files visible to this app.
     */
    private void query() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Querying for files.");

            // The file list itself is ignored; success only clears the open file id.
            mDriveServiceHelper.queryFiles()
                    .addOnSuccessListener(fileList -> {
                        setReadOnlyMode();
                    })
                    .addOnFailureListener(exception -> Log.e(TAG, "Unable to query files.", exception));
        }
    }

    /**
     * Clears the currently opened file id.
     */
    private void setReadOnlyMode() {
        mOpenFileId = null;
    }

    /**
     * Remembers the document identified by {@code fileId} as the opened file.
     */
    private void setReadWriteMode(String fileId) {
        mOpenFileId = fileId;
    }

    // 데이터 백업하는 메소드
    void backupDB() {

        // mkdir creates a single level under the external storage root; if it fails, the copy
        // below throws and is caught.
        File dir = new File (Environment.getExternalStorageDirectory(), Define.BACKUP_DIR);
        if (!dir.exists()) {
            dir.mkdir();
            Log.i(TAG, "폴더 만듦" + dir);
        }
        else Log.i(TAG, "폴더 있음" + dir);

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            Log.i(TAG, "sd = " + sd);
            Log.i(TAG, "data = " + data);

            Log.i(TAG, "canWrite = " + sd.canWrite());

            // When external storage isn't writable nothing is copied and no message is shown.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + Define.PACKAGE_NAME + "//databases//" + Define.DBNAME + ".db";
                String backupDBPath = "//" + Define.BACKUP_DIR + "//" + Define.DBNAME + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                Log.i(TAG, "currentDB = " + currentDB);
                Log.i(TAG, "backupDB = " + backupDB);
                Log.i(TAG, "backupDBPath = " + backupDBPath);

                // transferFrom copies src.size() bytes starting at position 0, overwriting any
                // earlier backup; try-with-resources closes both channels even on failure.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                Log.i(TAG, "file = file://" + sd + "/brisatecDiary.db");
                // Asks the media scanner to index the new backup file; the hard-coded folder
                // equals Define.BACKUP_DIR, so the URI names the file just written.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sd + "//brisatecDailyTodo//" + Define.DBNAME + ".db")));
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i(TAG, "btnBackup 실패 " + e);
        }
    }

    public void successBackup() {

        SimpleDateFormat formatter;

        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);

        // Pattern letter kk gives hours 1 to 24, so a backup five minutes after midnight shows as
        // 24:05:00.
        formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        String time = formatter.format(date);

        llBackupDate.setVisibility(View.VISIBLE);
        txvLastBackupDate.setText(time);

        SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("googleLastBackupDate", time);
        // commit writes synchronously, so the same key that onCreate reads holds the new time
        // before the toast appears.
        editor.commit();

        Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
        llLoading.setVisibility(View.GONE);
    }

    /**
     * The exception is not shown; the user only sees the generic failure toast and the overlay is
     * removed.
     */
    public void failedBackup(Exception exception) {
        Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
        llLoading.setVisibility(View.GONE);
    }

    public void writeToFile(String data) {

        // mkdirs below also creates any missing parents, unlike backupDB's single mkdir.
        File path = new File(Environment.getExternalStorageDirectory(), "//" + Define.BACKUP_DIR + "//");

        if (!path.exists()) {
            path.mkdirs();
        }

        File saveFile = new File(path, Define.DBNAME + ".db");

        Log.i(TAG, "write path = " + saveFile.getPath());

        try
        {
            // createNewFile does nothing when the file exists; opening the stream then truncates
            // it, so data replaces earlier contents.
            saveFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(saveFile);
            // The writer uses the platform default charset; closing it also closes fos.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.append(data);
            outputStreamWriter.close();
            fos.flush();
            fos.close();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "//" + Define.BACKUP_DIR + "//" + Define.DBNAME + ".db")));
        }
        catch (IOException e)
        {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    // 데이터 불러오는 메소드
    void restoreDB() {

        // Copies in the opposite direction from backupDB, from
        // <external>/brisatecDailyTodo/dailytodo.db over the app's database file.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // When external storage isn't writable the method does nothing and shows no toast.
            if (sd.canWrite()) {
                String dbPath = "//data//" + Define.PACKAGE_NAME + "//databases//" + Define.DBNAME + ".db";
                String bkPath = "//" + Define.BACKUP_DIR + "//" + Define.DBNAME + ".db";
                File db = new File(data, dbPath);
                File bk = new File(sd, bkPath);

                Log.i(TAG, "db = " + bkPath);

                try (FileChannel src = new FileInputStream(bk).getChannel();
                     FileChannel dst = new FileOutputStream(db).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                restoreFlag = true;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when both storage permissions are held or the device is below Android 6, where
     * they are granted at install; otherwise it requests both and returns false.
     */
    public boolean checkPermission() {
        int permissionCheckWrite = PackageManager.PERMISSION_GRANTED;
        int permissionCheckRead = PackageManager.PERMISSION_GRANTED;

        int currentAPIVersion = Build.VERSION.SDK_INT;

        Log.i(TAG, "APIVersion = " + currentAPIVersion);

        String[] permissionStorage = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            permissionCheckWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionCheckRead = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            // Both permissions are requested together even if only one of them is missing.
            if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG,"Permission is revoked");
                requestPermissions(permissionStorage, Define.PERMISSION_REQUEST_CODE);
                return false;
            } else {
                Log.i(TAG,"Permission is granted");
                return true;
            }
        } else {
            Log.i(TAG,"External Storage Permission is Grant ");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch ( requestCode ) {
            case Define.PERMISSION_REQUEST_CODE:
                // Only grantResults[0], the write permission by the order in permissionStorage, is
                // checked; an empty array from a cancelled request counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"퍼미션 권한 얻음 = " + grantResults.length);
                } else {
                    Log.i(TAG,"퍼미션 권한 얻지 못함");
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void init() {
        SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        // THEME1 is the default when no theme has been saved; any unknown stored value falls
        // through to the THEME3 colour.
        int theme = pref.getInt("saveTheme", Define.THEME1);

        switch (theme) {
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                break;
            default:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
        }
    }

    /**
     * sd and data are read here only for logging; the copy itself uses app-private paths and needs
     * no storage permission.
     */
    void backupDBCacheDir() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            Log.i(TAG, "sd = " + sd);
            Log.i(TAG, "data = " + data);

            Log.i(TAG, "canWrite = " + sd.canWrite());

            File currentDB = new File(getDatabasePath(Define.DBNAME).toString() + ".db");
            // The copy always lands at <cache dir>/dailytodo.db, replacing the previous one.
            File backupDB = new File(getCacheDir() + "/" + Define.DBNAME + ".db");

            // currentDB가 없는데 데이터가 없으면 앱이 종료 되므로 예외 처리 해야 한다.
            Log.i(TAG, "currentDB = " + currentDB);
            Log.i(TAG, "backupDB = " + backupDB);

            try (FileChannel src = new FileInputStream(currentDB).getChannel();
                 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i(TAG, "btnBackup 실패11 " + e);
        }
    }
}
