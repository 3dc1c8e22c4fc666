/*
 * Shows the app's settings, restores each saved choice into its widget, and writes every later
 * change straight back to the preferences file. onCreate binds the views, calls init() to show the
 * stored theme, intro, date-format and font-size values, and only then attaches the listeners. A
 * theme click goes through themeAllUnchecked(), saveSharedPreferences(), changeCurrentPage() and
 * alertChangedTheme() in that order, while a font-size change sets its own result code. Two backup
 * entries open other activities, and both back paths finish with a left slide animation.
 */
package com.brisatec.todo2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Settings screen. All values are stored as int codes in the "brisatec_daily_todo" preferences file
 * (mode 0, private). The result extra "result" is 11 after a theme change and 30 after a font-size
 * change.
 */
public class SettingActivity extends Activity {
    /**
     * Its background shows the active theme color, set by init() when the screen opens and by
     * changeCurrentPage() on each theme click.
     */
    Toolbar toolbar;

    TextView txvBackup;
    TextView txvGoogleBackup;

    TextView txvReview;
    TextView txvBrisatecApp;

    TextView txvAdsRemove;
    LinearLayout llRemoveAd;

    ImageButton imgbBack;

    RadioGroup rgFontSize;
    RadioButton rbFontSizeSmall;
    RadioButton rbFontSizeNormal;
    RadioButton rbFontSizeLarge;

    /**
     * After any theme click exactly one of these shows its checked drawable, because each click
     * first resets all five through themeAllUnchecked().
     */
    Button btn_theme1;
    Button btn_theme2;
    Button btn_theme3;
    Button btn_theme4;
    Button btn_theme5;

    RadioGroup rgDateFormat;
    RadioButton rbDateFormat1;
    RadioButton rbDateFormat2;
    RadioButton rbDateFormat3;

    Switch      swIntro;

    /**
     * Views must be bound before init() runs, because init() touches the toolbar, the theme
     * buttons, the radio buttons and the switch, and an unbound field there would throw.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // 세로모드 고정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imgbBack = findViewById(R.id.imgbtn_back);
        btn_theme1  = findViewById(R.id.btn_theme1);
        btn_theme2  = findViewById(R.id.btn_theme2);
        btn_theme3  = findViewById(R.id.btn_theme3);
        btn_theme4  = findViewById(R.id.btn_theme4);
        btn_theme5  = findViewById(R.id.btn_theme5);

        toolbar = findViewById(R.id.toolbar);
        txvBackup = findViewById(R.id.txv_backup);
        txvGoogleBackup = findViewById(R.id.txv_google_backup);

        rgDateFormat = findViewById(R.id.rg_date_format);
        rbDateFormat1 = findViewById(R.id.rb_date_format1);
        rbDateFormat2 = findViewById(R.id.rb_date_format2);
        rbDateFormat3 = findViewById(R.id.rb_date_format3);

        rbFontSizeSmall = findViewById(R.id.rb_fontsize_small);
        rbFontSizeNormal = findViewById(R.id.rb_fontsize_normal);
        rbFontSizeLarge = findViewById(R.id.rb_fontsize_large);

        rgFontSize = findViewById(R.id.rg_font_size);

        swIntro = findViewById(R.id.sw_intro);

        // Runs before any listener is attached, so the setChecked calls in init() restore the
        // saved state without firing the listeners, which would otherwise rewrite the same values
        // and report a font-size change to the caller.
        init();

        swIntro.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle writes at once with commit(), so the value is stored before the
                // handler returns; the switch sets no activity result.
                SharedPreferences saveValue = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);

                if(isChecked) {
                    SharedPreferences.Editor editor = saveValue.edit();
                    editor.putInt("intro", Define.INTRO_ON);  // 이건 intro show
                    editor.commit();
                }
                else {
                    SharedPreferences.Editor editor = saveValue.edit();
                    editor.putInt("intro", Define.INTRO_OFF);  // 이건 intro skip
                    editor.commit();
                }
            }
        });

                //라디오그룹 이벤트 리스너
        rgFontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Writes only when checkedId matches one of the three buttons; for example -1 from a
            // cleared group writes nothing, yet the result below is still set.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences saveValue = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
                SharedPreferences.Editor editor = saveValue.edit();

                if( checkedId == R.id.rb_fontsize_small ) {
                    editor.putInt("fontSize", Define.FONTSIZE_SMALL);
                    editor.commit();
                }
                else if( checkedId == R.id.rb_fontsize_normal ) {
                    editor.putInt("fontSize", Define.FONTSIZE_NORMAL);
                    editor.commit();
                }
                else if( checkedId == R.id.rb_fontsize_large) {
                    editor.putInt("fontSize", Define.FONTSIZE_LARGE);
                    editor.commit();
                }

                // setResult replaces any earlier result, so a theme change followed by a font-size
                // change leaves only the font-size code for the caller.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", Define.FONTSIZE_CHANGED);

                setResult(RESULT_OK, resultIntent);
            }
        });

        //라디오그룹 이벤트 리스너
        rgDateFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Stores the chosen format code but sets no result, so the caller learns of no
            // date-format change through the result extra.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences saveValue = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
                SharedPreferences.Editor editor = saveValue.edit();

                if( checkedId == R.id.rb_date_format1 ) {
                    editor.putInt("dateFormat", Define.DATE_FORMAT1);
                    editor.commit();
                }
                else if( checkedId == R.id.rb_date_format2 ) {
                    editor.putInt("dateFormat", Define.DATE_FORMAT2);
                    editor.commit();
                }
                else if( checkedId == R.id.rb_date_format3 ) {
                    editor.putInt("dateFormat", Define.DATE_FORMAT3);
                    editor.commit();
                }
            }
        });

        // Every theme button follows the same steps: reset all five drawables, mark itself, store
        // the theme code under "saveTheme", recolor the toolbar, then set the theme-changed
        // result.
        btn_theme1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                themeAllUnchecked();
                btn_theme1.setBackgroundResource(R.drawable.theme1checked);

                saveSharedPreferences(Define.THEME1, "saveTheme");
                changeCurrentPage(Define.THEME1);
                alertChangedTheme();
            }
        });

        btn_theme2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                themeAllUnchecked();
                btn_theme2.setBackgroundResource(R.drawable.theme2checked);

                saveSharedPreferences(Define.THEME2, "saveTheme");
                changeCurrentPage(Define.THEME2);
                alertChangedTheme();
            }
        });
        btn_theme3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                themeAllUnchecked();
                btn_theme3.setBackgroundResource(R.drawable.theme3checked);

                saveSharedPreferences(Define.THEME3, "saveTheme");
                changeCurrentPage(Define.THEME3);
                alertChangedTheme();
            }
        });
        btn_theme4.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                themeAllUnchecked();
                btn_theme4.setBackgroundResource(R.drawable.theme4checked);

                saveSharedPreferences(Define.THEME4, "saveTheme");
                changeCurrentPage(Define.THEME4);
                alertChangedTheme();
            }
        });
        btn_theme5.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                themeAllUnchecked();
                btn_theme5.setBackgroundResource(R.drawable.theme5checked);

                saveSharedPreferences(Define.THEME5, "saveTheme");
                changeCurrentPage(Define.THEME5);
                alertChangedTheme();
            }
        });

        // Both backup entries start their activity with request code 10; onActivityResult only
        // hands the result to the superclass, so nothing they return changes this screen.
        txvGoogleBackup.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), BackupGoogleActivityRestAPI.class);
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        txvBackup.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        // The back icon and the system back key close the screen the same way, with the left slide
        // animations; whichever result was set last is what the caller receives.
        imgbBack.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View view) {
                finish();

                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restores the unchecked drawable on all five buttons so the caller can then mark exactly one.
     */
    public void themeAllUnchecked() {
        btn_theme1.setBackgroundResource(R.drawable.theme1);
        btn_theme2.setBackgroundResource(R.drawable.theme2);
        btn_theme3.setBackgroundResource(R.drawable.theme3);
        btn_theme4.setBackgroundResource(R.drawable.theme4);
        btn_theme5.setBackgroundResource(R.drawable.theme5);
    }

    /**
     * Writes value under key in the preferences file with commit(), which blocks until the write
     * finishes; here it is used only for the theme code.
     */
    public void saveSharedPreferences(int value, String key) {
        SharedPreferences saveValue = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        SharedPreferences.Editor editor = saveValue.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Maps a theme code to its toolbar color; a code outside THEME1 to THEME5 matches no case and
     * leaves the toolbar as it was.
     */
    public void changeCurrentPage(int theme) {
        switch(theme) {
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
        }
    }

    /**
     * Puts SETTING_THEME_CHANGED under "result" with RESULT_OK; calling it again just replaces the
     * same result.
     */
    public void alertChangedTheme() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", Define.SETTING_THEME_CHANGED);

        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Reads the four stored settings and reflects them in the widgets without writing anything
     * back.
     */
    public void init(){
        SharedPreferences prefs = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);

        // A missing key yields THEME1, while a stored value outside the five codes falls to the
        // default case and shows THEME3.
        int currentTheme = prefs.getInt("saveTheme", Define.THEME1);

        switch(currentTheme) {
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                btn_theme1.setBackgroundResource(R.drawable.theme1checked);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                btn_theme2.setBackgroundResource(R.drawable.theme2checked);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                btn_theme3.setBackgroundResource(R.drawable.theme3checked);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                btn_theme4.setBackgroundResource(R.drawable.theme4checked);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                btn_theme5.setBackgroundResource(R.drawable.theme5checked);
                break;
            default:
                toolbar.setBackgroundResource(R.color.theme3);
                btn_theme3.setBackgroundResource(R.drawable.theme3checked);
                break;
        }

        // A missing key counts as on; any stored value other than INTRO_ON, INTRO_OFF included,
        // leaves the switch off.
        int intro = prefs.getInt("intro", Define.INTRO_ON);
        if(intro == Define.INTRO_ON)
            swIntro.setChecked(true);
        else
            swIntro.setChecked(false);

        // A value matching none of the three codes leaves the date-format group as the layout
        // defines it.
        int dateFormat = prefs.getInt("dateFormat", Define.DATE_FORMAT1);
        if( dateFormat == Define.DATE_FORMAT1 )
            rbDateFormat1.setChecked(true);
        else if( dateFormat == Define.DATE_FORMAT2 )
            rbDateFormat2.setChecked(true);
        else if( dateFormat == Define.DATE_FORMAT3 )
            rbDateFormat3.setChecked(true);

        // A missing key defaults to the normal size; an unknown code matches no case and checks no
        // button.
        int fontSize = prefs.getInt("fontSize", Define.FONTSIZE_NORMAL);

        switch(fontSize) {
            case Define.FONTSIZE_SMALL:
                rbFontSizeSmall.setChecked(true);
                break;
            case Define.FONTSIZE_NORMAL:
                rbFontSizeNormal.setChecked(true);
                break;
            case Define.FONTSIZE_LARGE:
                rbFontSizeLarge.setChecked(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
