/*
 * Copies the app's SQLite database file to shared storage and back, picking the route by API
 * level. Below API 29, backupDB and restoreDB copy directly between the app's databases folder and
 * a brisatecDailyTodo folder on external storage, which needs the storage permissions requested in
 * onCreate. From API 29, backupDBApi29 writes through MediaStore into Documents/brisatecDailyTodo,
 * reusing an existing entry found by getBackupUri, while restore goes through a document picker
 * whose result arrives in onActivityResult. Successful backups store a timestamp under
 * lastBackupDate in shared preferences, and successful restores set the static
 * MainActivity.isRestore flag.
 */
package com.brisatec.todo2;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupActivity extends Activity{
    /**
     * Folder used by the pre-29 copy paths; onCreate, backupDB and the API 29 paths spell the same
     * name as a literal, so renaming it means changing all of them.
     */
    String saveFolder = "brisatecDailyTodo";
    /**
     * Base name only; ".db" is appended wherever a file name is formed, giving dailytodo.db, which
     * onActivityResult also matches as a literal.
     */
    String dbName = "dailytodo";
    /**
     * Used to build the /data/<package>/databases path for the pre-29 copy, so it must equal the
     * installed package name or the path names a different directory.
     */
    String packageName = "com.brisatec.todo2";
    LinearLayout llBackup;
    LinearLayout llRestore;
    TextView txvLastBackupDate;
    ImageButton ibtnBackKey;
    Toolbar toolbar;

    /**
     * Routes the system back key through the same exit as the toolbar button, so both get the
     * slide animation.
     */
    @Override
    public void onBackPressed() {
        pressBackButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //세로 고정
        setContentView(R.layout.activity_backup);
        llBackup = findViewById(R.id.ll_backup);
        llRestore = findViewById(R.id.ll_restore);
        txvLastBackupDate = findViewById(R.id.txv_last_back_date);
        ibtnBackKey = findViewById(R.id.imgbtn_back);
        toolbar = findViewById(R.id.toolbar);

        //권한 설정
        checkPermission();

        // Must run after toolbar is assigned above, since init sets its background.
        init();

        // Created up front for the pre-29 copy; the mkdir result is not checked, so a failure only
        // surfaces later when the copy fails.
        File file = new File(Environment.getExternalStorageDirectory(), "brisatecDailyTodo");
        if (!file.exists()) {
            file.mkdir();
            Log.i("todoapp", "폴더 만듦" + file);
        } else{
            Log.i("todoapp", "폴더 있음" + file);
        }

        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        // Shows the last stored backup time, or an empty label when no backup has been made yet.
        txvLastBackupDate.setText(pref.getString("lastBackupDate", ""));

        //백업하기
        llBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("todoapp", "백업하기 리니어 글자 클릭");

                // From Q on, backups go through MediaStore instead of a raw external-storage path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Log.i("todoapp", "q");
                    backupDBApi29();
                } else {
                    backupDB();
                }
            }
        });

        llRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("todoapp", "복원하기 클릭");
                // Restore picks its route with the same API check as backup.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    restoreDBApi29();
                } else {
                    restoreDB();
                }
            }
        });

        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBackButton();
            }
        });
    }  //백업하기와 복원하기를 선택하는 화면

    //API 29 미만 복원하기 동작
    void restoreDB(){
        // Overwrites the live database file with the backup from the external folder; if external
        // storage is not writable nothing is copied and no message is shown.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + packageName+ "//databases//" + dbName + ".db";
                String backupDBPath = "//" + saveFolder+ "//" + dbName + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                Log.i("todoapp", "db = " + backupDBPath);

                // try-with-resources closes both channels even when the copy throws;
                // FileOutputStream truncates the target first, so the result is exactly the
                // backup's bytes.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                MainActivity.isRestore = true;   //다시 메인 화면으로 갔을 때 복원된 데이터가 보이도록 새로고침을 위한 변수

            }
        } catch (Exception e) {
            // Any failure, including a missing backup file, clears the refresh flag and reports
            // failure.
            MainActivity.isRestore = false;
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }

    //API 29 미만 백업하기 동작
    void backupDB(){
        // Ensures the folder exists again, since it may have been removed after onCreate and the
        // output stream below cannot create parent folders.
        File file = new File(Environment.getExternalStorageDirectory(), "brisatecDailyTodo");
        if (!file.exists()) {
            file.mkdir();
            Log.i("todoapp", "폴더 만듦" + file);
        } else{
            Log.i("todoapp", "폴더 있음" + file);
        }

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();             ///data
            Log.i("todoapp", "sd = " + sd);
            Log.i("todoapp", "data = " + data);

            if (sd.canWrite()) {
                // Same two paths as restoreDB, with source and destination swapped.
                String currentDBPath = "//data//" + packageName + "//databases//" + dbName + ".db";
                String backupDBPath = "//" + saveFolder + "//" + dbName + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                Log.i("todoapp", "currentDB = " + currentDB);
                Log.i("todoapp", "backupDB = " + backupDB);
                Log.i("todoapp", "backupDBPath = " + backupDBPath);
                // Copies the app database to the external file, truncating any previous backup
                // there.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
                Log.i("todoapp", "file = file://" + sd + "/dailyDiary.db");
                // Asks the media scanner to index the new file so it shows up in media listings.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.parse("file://" + sd + "//" + saveFolder + "//" + dbName + ".db")));  //미디어 스캔 요청

                long mNow = System.currentTimeMillis();
                Date mReDate = new Date(mNow);
                // kk is the hour field running 1 to 24, so a backup just after midnight shows the
                // hour as 24 rather than 00.
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                String date = mFormat.format(mReDate);
                txvLastBackupDate.setText(date);

                SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
                SharedPreferences.Editor editor;
                editor = pref.edit();
                editor.putString("lastBackupDate", date);   //마지막 백업 날짜 저장
                // commit writes synchronously, whereas backupDBApi29 uses apply.
                editor.commit();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("todoapp", "btnBackup 실패 " + e);
        }
    }

    //뒤로가기 버튼
    void pressBackButton(){
        // overridePendingTransition is called right after finish so the slide animation applies to
        // this exit.
        Log.i("todoapp", "백버튼 클릭");
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    //권한 설정
    public boolean checkPermission() {
        // Returns true when both storage permissions are held or the device is below M, where they
        // are granted at install; otherwise it starts the runtime request and returns false, with
        // the answer delivered to onRequestPermissionsResult.
        int currentAPIVersion = Build.VERSION.SDK_INT;
        Log.i("todoapp", "APIVersion = " + currentAPIVersion);
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if(currentAPIVersion >= Build.VERSION_CODES.M){
            // Requests both permissions if either one is denied.
            if(PermissionHelper.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    PermissionHelper.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){

                // 만약 권한이 없다면, 사용자에게 권한을 요청합니다.
                Log.i("todoapp", "Permission is revoked");
                PermissionHelper.requestPermissions(this, PERMISSIONS, Define.PERMISSION_REQUEST_CODE);
                return false;
            } else {
                Log.i("todoapp", "Permission is granted");
                return true;
            }
        } else {
            Log.i("todoapp", "External Storage Permission is Grant ");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE in the
        // requested order; an empty array, as from a cancelled request, counts as a denial.
        if(requestCode == Define.PERMISSION_REQUEST_CODE) {
            // 권한 요청 결과 확인
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("todoapp", "퍼미션 권한 얻음 = " + grantResults.length);
            } else {
                Log.i("todoapp", "퍼미션 권한 얻지 못함");
                Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Colours the toolbar from the saveTheme preference, using THEME1 when none is stored; any
     * unrecognised code falls back to theme3's colour.
     */
    public void init(){
        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        int code = pref.getInt("saveTheme", Define.THEME1);

        switch (code){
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

    //API 29 이상 백업하기 동작
    void backupDBApi29(){
        try {
            // These values are used only when no backup entry exists yet; an existing entry found
            // by getBackupUri keeps its own name and path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, dbName + ".db");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/x-sqlite3");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/brisatecDailyTodo/");
            Uri backupDBUri = getBackupUri();   //기존 백업 파일이 없다면, null 반환
            if(backupDBUri == null){
                backupDBUri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);  //없으면 만들기
            }

            // getDatabasePath(dbName) ends in databases/dailytodo, so appending ".db" gives the
            // same file the pre-29 route copies.
            File backupDB = new File(getDatabasePath(dbName).toString() +  ".db");  //백업할 앱 db 파일
            // "wt" truncates, so an older, larger backup leaves no bytes behind.
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(backupDBUri, "wt", null);
                 FileChannel src = new FileInputStream(backupDB).getChannel();
                 FileChannel dst = new FileOutputStream(pfd.getFileDescriptor()).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();

            long mNow = System.currentTimeMillis();
            Date mReDate = new Date(mNow);
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
            String date = mFormat.format(mReDate);
            txvLastBackupDate.setText(date);

            SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor = pref.edit();
            editor.putString("lastBackupDate", date);   //마지막 백업 날짜 저장
            // apply saves in the background; the label was already updated above.
            editor.apply();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("todoapp", "btnBackup 실패 " + e);
        }
    }

    //API 29이상 복원하기 동작
    void restoreDBApi29(){
        Intent restoreIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        restoreIntent.addCategory(Intent.CATEGORY_OPENABLE);
        restoreIntent.setType("*/*");
        startActivityForResult(restoreIntent, Define.RESTORE_REQUEST_CODE);
    }

    //이미 백업파일이 있는지 확인 후 Uri 리턴
    @RequiresApi(api = Build.VERSION_CODES.Q)
    Uri getBackupUri(){
        // Lists MediaStore file entries whose relative path is Documents/brisatecDailyTodo/ and
        // returns the content Uri of the one named dailytodo.db, or null when none matches or the
        // query throws.
        try {
            Uri backupUri = MediaStore.Files.getContentUri("external");
            String[] selectionArgs = new String[]{Environment.DIRECTORY_DOCUMENTS + "/brisatecDailyTodo/"};
            Cursor cursor = getContentResolver().query(backupUri, null,
                    MediaStore.MediaColumns.RELATIVE_PATH + "=?", selectionArgs, null);

            if(cursor.getCount() == 0){ //해당 파일이 없을 경우
                cursor.close();
                return null;
            }

            while(cursor.moveToNext()){
                // The Images.Media DISPLAY_NAME and _ID constants name the same columns as
                // MediaColumns, so they resolve on this Files query.
                String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                Log.i("todoapp", "filename = " + filename);

                if(filename.equals(dbName + ".db")){
                    int idColumn =
                            cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    long id = cursor.getLong(idColumn);     //Uri 접근을 위한 id
                    Uri contentUri = ContentUris.withAppendedId(
                            backupUri, id);

                    cursor.close();
                    return contentUri;
                }
            }
            cursor.close();
        } catch (Exception e){

        }
        return null;    //Uri를 리턴하지 못할 경우 null 리턴
    }

    //복원할 db 파일 선택
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("todoapp", "onActivityResult");
        // Other request codes and a cancelled picker are ignored.
        if (requestCode == Define.RESTORE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.i("todoapp", "onActivityResult ok");
            // Accepts only a Uri whose string contains dailytodo.db; anything else is rejected
            // before the live database is touched.
            if(!data.getData().toString().contains("dailytodo.db")){
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The same file that backupDBApi29 reads from.
                File currentDB = new File(getDatabasePath(dbName).toString() + ".db");
                Log.i("todoapp", "1");
                Uri contentUri = data.getData();
                // The picked document is opened read-only, and the output stream truncates the
                // live database before the copy.
                try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(contentUri, "r", null);
                     FileChannel src = new FileInputStream(pfd.getFileDescriptor()).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    Log.i("todoapp", "2 = " + contentUri);
                    dst.transferFrom(src, 0, src.size());
                    Log.i("todoapp", "3");
                    dst.transferFrom(src, 0, src.size());
                    Log.i("todoapp", "4");
                }
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                MainActivity.isRestore = true;   //다시 메인 화면으로 갔을 때 복원된 데이터가 보이도록 새로고침을 위한 변수

            } catch (Exception e) {
                Log.i("todoapp", "e = " + e);
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
