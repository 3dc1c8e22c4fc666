package com.brisatec.todo2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brisatec.todo2.helper.OnStartDragListener;
import com.brisatec.todo2.helper.SimpleItemTouchHelperCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements OnStartDragListener{


    /**
     * Reassigned and closed by every loadDbData call, so after a load it always refers to a closed
     * cursor.
     */
    public static Cursor cursor;
    /**
     * Opened in onCreate from helper; every static insert, update and getLastID call reads this
     * field, so they need onCreate to have run first.
     */
    public static SQLiteDatabase db;

    /**
     * Recycler adapter over mDataset; loadDbData calls notifyDataSetChanged on it, so it must
     * exist before the first load.
     */
    RecyclerListAdapter adapter;
    private RecyclerView mRecyclerView;
    ArrayList<CustomView> mDataset;
    private ItemTouchHelper mItemTouchHelper;

    public static ImageButton iBtnOpenClose;
    public static MySQLiteOpenHelper helper;
    static EditText edtAddItem;
    public static LinearLayout llCal;
    /**
     * Mirrors whether the add field has focus, updated by its focus listener.
     */
    public static boolean isFocus = false;

    boolean isLeftRight = false;
    boolean isCheckp = false;
    /**
     * Offset of the shown month from today's month, plus one: the grid shows today's month number
     * minus monthState, so 1 is the current month and 2 the previous one. moveLeft raises it,
     * moveRight lowers it and moveToToday resets it to 1.
     */
    int monthState = 1;
    /**
     * Grid index of the highlighted cell; the grid adapter draws the selection border on it and
     * getSelectedDay turns it back into a day number.
     */
    int checkPosition = 0;
    int checkMonthState = 0;
    public static int modifyPosition = 0;

    public static int animationPosition;
    public static boolean isCompleteAnimation = false;
    public static boolean isCompleteCancleAnimation = false;

    /**
     * Values for checkFlag; the grid adapter acts on COMPLETE or DELETE only for the cell at
     * checkPosition and then sets the flag back to CHECK_IDLE.
     */
    final int CHECK_IDLE = 0;
    final int CHECK_DELETE = 1;
    final int CHECK_COMPLETE = 2;
    int checkFlag = CHECK_IDLE;
    /**
     * Grid index of day 1, equal to the count of cells before it: 7 weekday labels plus one blank
     * per weekday before the first. A month starting on Wednesday gives 7 + 3 = 10.
     */
    int tmpForDay = 0;
    /**
     * Number of days in the shown month, recomputed together with tmpForDay whenever the grid is
     * rebuilt.
     */
    int tmpDaysOfMonth = 0;

    /**
     * Read by the add field's focus listener when focus is lost; when set, the unfinished text is
     * dropped and the flag cleared.
     */
    static boolean isBackButtonPressed = false;

    static int mode = Define.NORMAL_MODE;
    private GridView gridView;
    private GridAdapter gridAdapter;
    private ArrayList<String> dayList;
    private Calendar mCal;

    /**
     * Per-cell marks indexed by grid position. The largest grid is 7 labels, 6 blanks and 31 days,
     * 44 cells, so 50 entries cover any month.
     */
    int[] readData = new int[50];
    String[] readMemo = new String[50];
    boolean[] isPosibleWriteMemo = new boolean[50];
    int firstRead = 0;
    int readDataIndex = 0;

    int currentDbIndex = 0;
    int checkedSum = 0;

    public static boolean isRightMove = false;

    TextView customGridViewItem;
    LinearLayout customGridViewItemLinear;
    LinearLayout isMemo;
    View existMemo;

    SoftKeyboard softKeyboard;

    String todayDate;
    Date date;
    String currentDate;
    String currentDateDay;
    SimpleDateFormat curYearFormat;
    SimpleDateFormat curDayFormat;
    SimpleDateFormat curMonthFormat;

    Button btnToToday;
    TextView txvIsToday;
    TextView txvDate;
    private TextView txvDateDisplay;
    TextView txvDayOfWeek;
    TextView txvMoveNoti;
    TextView txvMemoPreview;
    ImageButton iBtnLeftMonth;
    ImageButton iBtnRightMonth;
    ImageButton iBtnSetting;
    ImageButton iBtnAdd;
    ImageButton iBtnMove;
    FinishDialog finishDialog;

    LinearLayout llMain;
    LinearLayout llToolbar;
    LinearLayout llDisplayTopDate;
    public static int moveState;

    static boolean isItemMoveStart = false;
    static boolean isMoveAndDrag = false;
    /**
     * Database ids chosen for a move; the same list object is given to RecyclerListAdapter, so
     * clear() empties it for both.
     */
    ArrayList<Integer> arrMoveId;

    static boolean isMoveFocus = false;
    /**
     * When set, onResume hides an open calendar before jumping to today.
     */
    static boolean isRestore = false;

    static boolean isMonSatColorFlag = false;

    /**
     * Hidden when remove_ad is set; its visibility also decides the date bar's top margin in
     * onCreate.
     */
    public FrameLayout adContainerView;
    /**
     * Created only when ads are shown at start, so it stays null otherwise.
     */
    public AdView mAdView;

    // Grid positions of days in the shown month that still have open todos
    ArrayList<Integer> isExistTodo = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();

        // With isRestore set, an open calendar is hidden with the hide animation and the toggle
        // icon set back to up.
        if(isRestore) {
            if (llCal.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calendar_hide);
                llCal.startAnimation(animation);
                llCal.setVisibility(View.GONE);
                iBtnOpenClose.setImageResource(R.drawable.up);
            }
        }
        moveToToday();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("DailyTodo", "onCreate");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // An instance that is not the root of its task closes at once, leaving the existing one in
        // charge.
        if(!isTaskRoot()) {
            finish();
            return;
        }

        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        int isIntro = pref.getInt("intro", Define.INTRO_ON);

        // The intro screen is started on top of this one while the intro preference is missing or
        // INTRO_ON; setup below continues in either case.
        if (isIntro == Define.INTRO_ON) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        }

        new Util(this);

        Log.i("DailyTodo", "onCreate7");
        adContainerView = findViewById(R.id.ad_view_container);

        // With ads removed the container is hidden and no AdView is made; otherwise the SDK is
        // initialized, a banner view is added to the container, and loadBanner sizes it and
        // requests an ad.
        if(isRemoveAd()) {
            adContainerView.setVisibility(View.GONE);
            Log.i("DailyTodo", "bbb");
        }
        else {
            Log.i("DailyTodo", "aaa");
            adContainerView.setVisibility(View.VISIBLE);

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

            adContainerView.addView(mAdView);
            loadBanner();
        }

        Log.i("DailyTodo", "onCreate1");


        edtAddItem = findViewById(R.id.edt_additem);
        txvDate = findViewById(R.id.txv_date);
        txvDayOfWeek = findViewById(R.id.txv_week_of_day);
        llMain = findViewById(R.id.ll_main);


        llDisplayTopDate = findViewById(R.id.ll_display_date);
        txvMoveNoti = findViewById(R.id.txv_move_noti);
        mRecyclerView = findViewById(R.id.content);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(
                new SimpleDividerItemDecoration(getApplicationContext()));

        mDataset = new ArrayList<CustomView>();
        arrMoveId = new ArrayList<Integer>();

        Log.i("DailyTodo", "onCreate2");

        moveState = Define.NON_MOVE;

        // The date bar gets a 13 dp top margin when no banner is shown and 5 dp below a banner.
        if(adContainerView.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, getDpToPx(13), 0, 0);
            llDisplayTopDate.setLayoutParams(layoutParams);
        }
        else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, getDpToPx(5), 0, 0);
            llDisplayTopDate.setLayoutParams(layoutParams);
        }

        // Opens dailytodo.db at schema version 1. A failing open is only printed, so db keeps
        // whatever value it held before this call.
        helper = new MySQLiteOpenHelper(this, "dailytodo.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Seeds the welcome notes before the first load so that load can read them.
        isFirstExec();


        Log.i("DailyTodo", "onCreate3");

        // The adapter and the touch helper callback get the same mDataset list, so reordering and
        // loads act on one list.
        adapter = new RecyclerListAdapter(getApplicationContext(), this, mDataset, arrMoveId);
        mRecyclerView.setAdapter(adapter);

        SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelperCallback(getApplicationContext(), adapter, mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        txvDateDisplay = findViewById(R.id.txv_date_display);
        gridView = findViewById(R.id.gridview);
        llCal = findViewById(R.id.ll_cal);
        iBtnOpenClose = findViewById(R.id.imgbtn_open_close);
        iBtnLeftMonth = findViewById(R.id.imgbtn_back);
        iBtnRightMonth = findViewById(R.id.imgbtn_right);
        iBtnSetting = findViewById(R.id.imgbtn_setting);

        txvIsToday = findViewById(R.id.txv_is_today);

        llToolbar = findViewById(R.id.ll_toolbar);
        btnToToday = findViewById(R.id.btn_to_today);
        iBtnAdd = findViewById(R.id.imgbtn_add);
        iBtnMove = findViewById(R.id.imgbtn_move);

        // Needs llToolbar and edtAddItem, so it runs after both are found.
        setMainThemeSetting();



        Typeface louis_george_cafe_font = ResourcesCompat.getFont(this, R.font.louis_george_cafe);
        txvDate.setTypeface(louis_george_cafe_font);
        txvDateDisplay.setTypeface(louis_george_cafe_font);

        Typeface louis_george_cafe_bold_font = ResourcesCompat.getFont(this, R.font.louis_george_cafe_bold);
        txvIsToday.setTypeface(louis_george_cafe_bold_font);

        long now = System.currentTimeMillis();
        date = new Date(now);

        curYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        curMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        curDayFormat = new SimpleDateFormat("dd", Locale.getDefault());

        txvDateDisplay.setText(curYearFormat.format(date) + "." + curMonthFormat.format(date));

        // currentDate holds the shown month as yyyyMM, e.g. 202403; currentDateDay below adds the
        // day, e.g. 20240315.
        currentDate = curYearFormat.format(date) + curMonthFormat.format(date);

        Log.i("DailyTodo", "currentDate1 = " + currentDate);


        dayList = new ArrayList<String>();



        // The first seven grid cells are the weekday labels, Sunday first, so day cells never
        // start before index 7.
        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        mCal = Calendar.getInstance();
        // Day 1 of today's month; DAY_OF_WEEK is 1 for Sunday, so dayNum - 1 blanks go before day
        // 1.
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date))-1, 1);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for(int i=1; i<dayNum; i++)
            dayList.add("");

        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        currentDateDay = currentDate + curDayFormat.format(date);
        Log.i("DailyTodo", "오늘 날일 = " + currentDateDay);


        // todayDate is set only here and in moveToToday; isTodayAndSetToday compares the selected
        // day with it.
        todayDate = currentDateDay;
        txvIsToday.setVisibility(View.VISIBLE);

        txvDate.setText(convertDate(currentDateDay));
        txvDayOfWeek.setText(Util.dayOfWeek());

        // Appends the day numbers after the blanks, completing the grid before the grid adapter is
        // built on it.
        setCalendarDate(mCal.get(Calendar.MONTH) + 1);

        gridAdapter = new GridAdapter(getApplicationContext(), dayList);
        gridView.setAdapter(gridAdapter);

        // Must come after the list adapter is set, since loadDbData notifies it.
        loadDbData();
        isTodayAndSetToday();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Weekday labels and blank cells are not all digits, so clicks on them are
                // ignored.
                if(!Pattern.matches("^[0-9]+$", dayList.get(position)))
                    return;



                // The clicked cell becomes the selection; getSelectedDay turns it back into a day,
                // e.g. cell 14 with tmpForDay 10 is day 5, padded to 05 and appended to the shown
                // month.
                checkPosition = position;
                checkMonthState = monthState;
                isCheckp = true;

                Log.i("DailyTodo", "checkPosition = " + checkPosition);

                currentDateDay = currentDate + String.format("%02d", getSelectedDay());
                Log.i("DailyTodo", "현재 날짜1 = " + currentDateDay);

                txvDayOfWeek.setText(Util.dayToDayOfWeek(currentDateDay));


                txvDate.setText(convertDate(currentDateDay));

                isTodayAndSetToday();


                if(moveState == Define.MOVE) {
                    for(int i2=0; i2<arrMoveId.size(); i2++) {
                        ContentValues values = new ContentValues();
                        values.put("date", currentDateDay);
                        db.update("dailytodo", values, "_id = '" + arrMoveId.get(i2) + "'", null);
                    }
                    moveState = Define.NON_MOVE;
                    txvMoveNoti.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                // Cleared in every case so a later move starts with no ids.
                arrMoveId.clear();

                loadDbData();

                gridAdapter.notifyDataSetChanged();

            }
        });

        // Toggles move mode. Entering it clears the chosen ids, shows the move notice and opens
        // the calendar if closed, as the open/close handler does; leaving it restores the today
        // markers and hides the notice.
        iBtnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moveState == Define.NON_MOVE) {
                    gridAdapter.notifyDataSetChanged();
                    gridView.setAdapter(gridAdapter);

                    moveState = Define.MOVE;


                    arrMoveId.clear();
                    txvMoveNoti.setVisibility(View.VISIBLE);
                    btnToToday.setVisibility(View.GONE);

                    if(llCal.getVisibility() == View.GONE) {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calendar_show);
                        llCal.startAnimation(animation);
                        loadDbData();
                        checkPosition = getSelectedDayPosition();

                        // When the selected day lies in another month than the grid and the grid
                        // was last moved by the arrows, the grid is rebuilt on the selected day's
                        // month.
                        if(currentDate.substring(0, 6).equals(currentDateDay.substring(0, 6))) {
                            Log.i("DailyTodo", "달력 오픈1");
                        }
                        else {
                            Log.i("DailyTodo", "달력 오픈2");
                            if (isLeftRight) {
                                reLoadMonth(currentDateDay);
                                isLeftRight = false;
                            }
                        }

                        llCal.setVisibility(View.VISIBLE);
                        iBtnOpenClose.setImageResource(R.drawable.down);
                    }
                } else {
                    isTodayAndSetToday();
                    moveState = Define.NON_MOVE;
                    txvMoveNoti.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Leaves move mode, then shows the add field and asks for the soft keyboard; its focus
        // listener hides the navigation buttons.
        iBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txvMoveNoti.setVisibility(View.GONE);

                if(moveState == Define.MOVE) {
                    moveState = Define.NON_MOVE;
                    adapter.notifyDataSetChanged();
                }

                edtAddItem.setVisibility(View.VISIBLE);


                edtAddItem.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtAddItem, 0);

            }
        });

        btnToToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToToday();
            }
        });

        iBtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so onActivityResult can apply theme or font size changes.
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivityForResult(intent, Define.SETTING);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        iBtnOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter is set again so the grid redraws every cell from the current fields.
                gridAdapter.notifyDataSetChanged();
                gridView.setAdapter(gridAdapter);

                if(llCal.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calendar_hide);
                    llCal.startAnimation(animation);
                    llCal.setVisibility(View.GONE);
                    iBtnOpenClose.setImageResource(R.drawable.up);

                    if(moveState == Define.MOVE) {
                        isTodayAndSetToday();
                        moveState = Define.NON_MOVE;
                        adapter.notifyDataSetChanged();
                    }

                    txvMoveNoti.setVisibility(View.GONE);
                    Log.i("DailyTodo", "달력 닫음");
                }
                else {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calendar_show);
                    llCal.startAnimation(animation);
                    loadDbData();
                    checkPosition = getSelectedDayPosition();

                    if(currentDate.substring(0, 6).equals(currentDateDay.substring(0, 6))) {
                        Log.i("DailyTodo", "달력 오픈1");
                    }
                    else {
                        Log.i("DailyTodo", "달력 오픈2");
                        if (isLeftRight) {
                            reLoadMonth(currentDateDay);
                            isLeftRight = false;
                        }
                    }

                    txvMoveNoti.setVisibility(View.GONE);

                    llCal.setVisibility(View.VISIBLE);
                    iBtnOpenClose.setImageResource(R.drawable.down);
                }
            }
        });

        iBtnLeftMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveLeft();
            }
        });

        iBtnRightMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveRight();
            }
        });

        // Done on the keyboard ends editing: the buttons and the field's centered layout come back
        // and the keyboard is hidden, then the text is applied according to mode.
        edtAddItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i("DailyTodo", "엔터1 입력 = " + mode);

                    iBtnMove.setVisibility(View.VISIBLE);

                    iBtnLeftMonth.setVisibility(View.VISIBLE);
                    iBtnRightMonth.setVisibility(View.VISIBLE);
                    iBtnOpenClose.setVisibility(View.VISIBLE);

                    edtAddItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edtAddItem.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    edtAddItem.setLayoutParams(params);

                    llMain.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtAddItem.getWindowToken(), 0);

                    // Modifying: text that is empty once spaces are removed deletes the row by its
                    // id and removes its list entry; other text replaces the title of the row at
                    // modifyPosition, keeping its date and id while the list entry shows status 0.
                    if(mode == Define.MODIFY_MODE) {
                        Log.i("DailyTodo", "Modify mode");
                        mode = Define.NORMAL_MODE;

                        if(!edtAddItem.getText().toString().replace(" ", "").equals("")) {
                            mDataset.set(modifyPosition, new CustomView(edtAddItem.getText().toString(), mDataset.get(modifyPosition).getDate(), mDataset.get(modifyPosition).getDbId(), 0));
                            adapter.notifyDataSetChanged();

                            updateDbData(edtAddItem.getText().toString(), mDataset.get(modifyPosition).getDbId());
                        }
                        else {
                            String dbData = "DELETE FROM dailytodo WHERE _id = " + mDataset.get(modifyPosition).getDbId() + ";";

                            Log.i("DailyTodo", "dbData = " + dbData);
                            db.execSQL(dbData);

                            mDataset.remove(modifyPosition);
                            adapter.notifyDataSetChanged();

                        }
                    }
                    else {
                        Log.i("DailyTodo", "Modify not mode");
                        mode = Define.NORMAL_MODE;

                        Log.i("DailyTodo", "aaa = " + edtAddItem.getText());
                        // Adding: non-blank text goes to the top of the list and into the table
                        // for the selected day with status 0. The list entry's id is MAX(_id) + 1,
                        // read before the insert.
                        if(!edtAddItem.getText().toString().replace(" ", "").equals("")) {
                            Log.i("DailyTodo", "not blank");

                            mDataset.add(0, new CustomView(edtAddItem.getText().toString(), currentDateDay, getLastID()+1, 0));
                            insertDbData(edtAddItem.getText().toString(), currentDateDay, 0);

                            adapter.notifyDataSetChanged();
                        }
                        else
                            Log.i("DailyTodo", "blank");
                    }

                    // Reloads from the table in every case, so entries built above are replaced by
                    // rows with their stored ids and status, and grid markers follow the change.
                    loadDbData();

                    edtAddItem.setText("");
                    edtAddItem.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });


        // While the field has focus the calendar is closed and the navigation, add and move
        // buttons are hidden; losing focus brings them back and recenters the field.
        edtAddItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isFocus = hasFocus;
                Log.i("DailyTodo", "focus = " + hasFocus);

                if(hasFocus) {

                    llCal.setVisibility(View.GONE);
                    iBtnOpenClose.setImageResource(R.drawable.up);
                    edtAddItem.setCursorVisible(true);
                    iBtnLeftMonth.setVisibility(View.GONE);
                    iBtnRightMonth.setVisibility(View.GONE);
                    iBtnOpenClose.setVisibility(View.GONE);
                    iBtnAdd.setVisibility(View.GONE);
                    iBtnMove.setVisibility(View.GONE);
                    edtAddItem.setVisibility(View.VISIBLE);
                    edtAddItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                } else {
                    iBtnLeftMonth.setVisibility(View.VISIBLE);
                    iBtnRightMonth.setVisibility(View.VISIBLE);
                    iBtnOpenClose.setVisibility(View.VISIBLE);
                    iBtnMove.setVisibility(View.VISIBLE);
                    edtAddItem.setVisibility(View.GONE);

                    iBtnAdd.setVisibility(View.VISIBLE);

                    edtAddItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edtAddItem.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    edtAddItem.setLayoutParams(params);

                    // Focus lost through the back key or during a move drops the unfinished text
                    // and returns to NORMAL_MODE; the move case also hides the keyboard.
                    if(isBackButtonPressed) {
                        mode = Define.NORMAL_MODE;
                        edtAddItem.setText("");
                        isBackButtonPressed = false;
                        edtAddItem.setCursorVisible(false);
                    }

                    if(isMoveFocus) {
                        Log.i("DailyTodo", "이동중 키보드 내림");
                        isMoveFocus = false;

                        mode = Define.NORMAL_MODE;
                        edtAddItem.setText("");
                        isBackButtonPressed = false;
                        edtAddItem.setCursorVisible(false);

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtAddItem.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * Attaches a SoftKeyboard watcher to llMain; its show and hide callbacks only log.
     */
    void keyEventProcess() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(llMain, imm);
        softKeyboard.setSoftKeyboardCallback(
                new SoftKeyboard.SoftKeyboardChanged() {
                    @Override
                    public void onSoftKeyboardHide() {
                        Log.i("DailyTodo", "onSoftKeyboardHide");
                    }

                    @Override
                    public void onSoftKeyboardShow() {
                        Log.i("DailyTodo", "onSoftKeyboardShow");
                    }
                });
    }

    /**
     * Walks the cursor from its last row to its first. Rows dated currentDateDay go to mDataset;
     * open rows (status 0) in the shown month add their grid cell to isExistTodo. Any exception,
     * including the one from reading an empty result, ends the walk and skips the rows not yet
     * reached.
     */
    public void loadDbData()
    {
        mDataset.clear();
        cursor = db.rawQuery("SELECT title, date, _id, status FROM dailytodo", null);
        isExistTodo.clear();
        cursor.moveToLast();
        try {
            do {
                String title = cursor.getString(0);
                String todoDate = cursor.getString(1);
                int dbId = cursor.getInt(2);
                int status = cursor.getInt(3);

                if(todoDate.equals(currentDateDay)) {
                    mDataset.add(new CustomView(title, todoDate, dbId, status));
                }

                if(todoDate.substring(0, 6).equals(currentDate.substring(0, 6)) && status == 0) {
                    // Day 15 with tmpForDay 10 gives cell 24; this needs tmpForDay and currentDate
                    // to describe the shown grid, so callers rebuild the grid before loading.
                    int gridPosition = Integer.parseInt(todoDate.substring(6, 8)) + tmpForDay - 1;
                    isExistTodo.add(gridPosition);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e){
            Log.i("DailyTodo", "exception1 = " + e);
        }
        cursor.close();

        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts five notes with an empty date once, notice5 first and notice1 last, then stores
     * first_exec = 1. An empty date never equals a selected yyyyMMdd day.
     */
    public void isFirstExec() {
        SharedPreferences pref = getSharedPreferences("first_exec", MODE_PRIVATE);
        int isExec = pref.getInt("first_exec", 0);
        if (isExec == 0) {
            insertDbData(getResources().getString(R.string.notice5), "", 0);
            insertDbData(getResources().getString(R.string.notice4), "", 0);
            insertDbData(getResources().getString(R.string.notice3), "", 0);
            insertDbData(getResources().getString(R.string.notice2), "", 0);
            insertDbData(getResources().getString(R.string.notice1), "", 0);

            SharedPreferences.Editor ed = pref.edit();
            ed.putInt("first_exec", 1);
            ed.commit();

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.i("DailyTodo", "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts a manual drag of the given row with the ItemTouchHelper attached in onCreate.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Returns the largest _id from the single row of the MAX query; the add path uses it plus one
     * as the new entry's id.
     */
    public static int getLastID(){
        final Cursor mCursor = db.rawQuery("SELECT MAX(_id) FROM dailytodo", null);

        mCursor.moveToFirst();
        final int nLastID = mCursor.getInt(0);
        mCursor.close();

        Log.i("DailyTodo", "getLastID = " + nLastID);
        return nLastID;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * In move mode, back cancels the move and closes the calendar instead of leaving; otherwise
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if(moveState == Define.MOVE) {

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calendar_hide);
            llCal.startAnimation(animation);
            llCal.setVisibility(View.GONE);
            iBtnOpenClose.setImageResource(R.drawable.up);

            isTodayAndSetToday();
            moveState = Define.NON_MOVE;
            txvMoveNoti.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

        } else {
            finish();
        }
    }

    public static void insertDbData(String title, String date, int status){
        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("date", date);
        values.put("status", status);
        db.insert("dailytodo", null, values);
    }

    /**
     * Each update overload writes only the columns it puts and matches the row by _id; columns not
     * put keep their stored values.
     */
    public static void updateDbData(String title, String date, int status, int id){
        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("date", date);
        values.put("status", status);
        db.update("dailytodo", values, "_id = '" + id + "'", null);
    }

    public static void updateDbData(String title, int status, int id){

        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("status", status);

        db.update("dailytodo", values, "_id = '" + id + "'", null);
    }

    public static void updateDbData(String title, int id){

        final ContentValues values = new ContentValues();
        values.put("title", title);

        db.update("dailytodo", values, "_id = '" + id + "'", null);
    }

    public static void updateDbData(int status, int id){

        final ContentValues values = new ContentValues();
        values.put("status", status);

        db.update("dailytodo", values, "_id = '" + id + "'", null);
    }

    /**
     * Sets mCal's month, e.g. 2 for February, and appends the numbers 1 to that month's length to
     * dayList, which must already hold the labels and blanks.
     */
    private void setCalendarDate(int month){
        mCal.set(Calendar.MONTH, month-1);

        for(int i=0; i<mCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++){
            dayList.add(""+(i+1));
        }
    }

    /**
     * With the calendar closed, moves the selected day one day forward and returns unless that
     * crossed into a new month. Otherwise, or with the calendar open, rebuilds the grid one month
     * later by lowering monthState; an open calendar keeps the selected day.
     */
    void moveRight() {
        if(llCal.getVisibility() == View.GONE) {


            String oldCurrentDayMonth = currentDateDay.substring(4, 6);

            currentDateDay = Util.addDay(currentDateDay, 1);

            txvDate.setText(convertDate(currentDateDay));
            txvDayOfWeek.setText(Util.dayToDayOfWeek(currentDateDay));
            loadDbData();

            String newCurrentDayMonth = currentDateDay.substring(4, 6);
            isTodayAndSetToday();

            if(oldCurrentDayMonth.equals(newCurrentDayMonth)){
                return;
            }
        }

        isLeftRight = true;
        dayList.clear();

        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        mCal = Calendar.getInstance();
        monthState--;
        // The month argument is today's month number minus monthState, and Calendar carries values
        // outside 0-11 into the year: today in January with monthState 2 gives -1, December of the
        // previous year.
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date))-monthState, 1);

        txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", mCal.get(Calendar.MONTH)+1));
        // currentDate now names the shown month, which loadDbData uses for the grid markers.
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d", mCal.get(Calendar.MONTH)+1);
        Log.i("DailyTodo", "currentDate3 = " + currentDate);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for(int i=1; i<dayNum; i++)
            dayList.add("");

        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);



        Log.i("DailyTodo", "11 = " + currentDateDay.substring(4, 6));
        Log.i("DailyTodo", "22 = " + txvDateDisplay.getText().toString().replace(".", "").substring(4, 6));
        // The selection stays on the selected day's cell only if that day is in the newly shown
        // month; otherwise it goes to cell 0, a weekday label the adapter paints white, so no day
        // cell is outlined.
        if(currentDateDay.substring(0, 6).equals(txvDateDisplay.getText().toString().replace(".", "").substring(0, 6)))
            checkPosition = getSelectedDayPosition();
        else
            checkPosition = 0;

        Log.i("DailyTodo", "dayList = " + dayList.size());
        Log.i("DailyTodo", "해당 달의 일수 = " + mCal.getActualMaximum(Calendar.DAY_OF_MONTH));


        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Mirror of moveRight: one day back with the calendar closed, or one month earlier by raising
     * monthState.
     */
    void moveLeft() {
        if(llCal.getVisibility() == View.GONE) {


            String oldCurrentDayMonth = currentDateDay.substring(4, 6);

            currentDateDay = Util.addDay(currentDateDay, -1);

            txvDate.setText(convertDate(currentDateDay));
            txvDayOfWeek.setText(Util.dayToDayOfWeek(currentDateDay));
            loadDbData();

            String newCurrentDayMonth = currentDateDay.substring(4, 6);
            isTodayAndSetToday();

            if(oldCurrentDayMonth.equals(newCurrentDayMonth)){
                return;
            }
        }

        isLeftRight = true;
        dayList.clear();

        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        mCal = Calendar.getInstance();
        monthState++;
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date))-monthState, 1);
        txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", mCal.get(Calendar.MONTH)+1));
        currentDate = String.valueOf(mCal.get(Calendar.YEAR)) + String.format("%02d", mCal.get(Calendar.MONTH)+1);
        Log.i("DailyTodo", "currentDate2 = " + currentDate);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for(int i=1; i<dayNum; i++)
            dayList.add("");

        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        if(currentDateDay.substring(0, 6).equals(txvDateDisplay.getText().toString().replace(".", "").substring(0, 6)))
            checkPosition = getSelectedDayPosition();
        else
            checkPosition = 0;

        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Rebuilds the grid on targetDate's month, shifts monthState by the months between the old
     * shown month and the selected day's month, makes that the shown month and selects the
     * selected day's cell.
     */
    void reLoadMonth(String targetDate) {
        Log.i("DailyTodo", "reLoadMonth");
        int targetMonth = Integer.parseInt(targetDate.substring(4, 6));

        checkPosition = 0;

        dayList.clear();

        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        mCal = Calendar.getInstance();
        mCal.set(Integer.parseInt(targetDate.substring(0, 4)), targetMonth - 1, 1);
        txvDateDisplay.setText(String.format("%02d", mCal.get(Calendar.YEAR)) + "." + String.format("%02d", mCal.get(Calendar.MONTH)+1));
        Log.i("DailyTodo", "currentDate3 = " + currentDate);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for(int i=1; i<dayNum; i++)
            dayList.add("");

        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        setCalendarDate(mCal.get(Calendar.MONTH) + 1);


        // Month distance using only the last year digit: 20240115 against 202311 gives tmpY 1 and
        // tmpM -10, two months later, so monthState drops by 2. This must run before currentDate
        // is overwritten.
        int tmpY = Integer.parseInt(currentDateDay.substring(3, 4)) - Integer.parseInt(currentDate.substring(3, 4));
        Log.i("DailyTodo", "tmpY = " + tmpY);
        int tmpM = Integer.parseInt(currentDateDay.substring(4, 6)) - Integer.parseInt(currentDate.substring(4, 6));
        Log.i("DailyTodo", "tmpM = " + tmpM);
        monthState = monthState - ((tmpY * 12) + tmpM);
        Log.i("DailyTodo", "monthState = " + monthState);

        // From here on the shown month is the selected day's month.
        currentDate = currentDateDay.substring(0, 6);

        loadDbData();
        isTodayAndSetToday();
        // Set after the rebuild and load, since it needs the new tmpForDay; the zero set earlier
        // only holds during the rebuild.
        checkPosition = getSelectedDayPosition();

        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }

    public void moveToToday() {
        long now = System.currentTimeMillis();
        date = new Date(now);

        curYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        curMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        curDayFormat = new SimpleDateFormat("dd", Locale.getDefault());

        txvDateDisplay.setText(curYearFormat.format(date) + "." + curMonthFormat.format(date));

        currentDate = curYearFormat.format(date) + curMonthFormat.format(date);

        Log.i("DailyTodo", "currentDate1 = " + currentDate);


        monthState = 1;



        dayList = new ArrayList<String>();


        dayList.add(getString(R.string.gdv_sun));
        dayList.add(getString(R.string.gdv_mon));
        dayList.add(getString(R.string.gdv_tue));
        dayList.add(getString(R.string.gdv_wen));
        dayList.add(getString(R.string.gdv_thu));
        dayList.add(getString(R.string.gdv_fri));
        dayList.add(getString(R.string.gdv_sat));

        mCal = Calendar.getInstance();
        mCal.set(Integer.parseInt(curYearFormat.format(date)), Integer.parseInt(curMonthFormat.format(date))-1, 1);

        int dayNum = mCal.get(Calendar.DAY_OF_WEEK);

        for(int i=1; i<dayNum; i++)
            dayList.add("");

        tmpForDay = dayList.size();
        tmpDaysOfMonth = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        currentDateDay = currentDate + curDayFormat.format(date);
        Log.i("DailyTodo", "오늘 날일 = " + currentDateDay);

        todayDate = currentDateDay;
        txvIsToday.setVisibility(View.VISIBLE);

        txvDate.setText(convertDate(currentDateDay));
        txvDayOfWeek.setText(Util.dayOfWeek());

        setCalendarDate(mCal.get(Calendar.MONTH) + 1);
        loadDbData();
        isTodayAndSetToday();


        // Set after the grid is rebuilt, since it needs the new tmpForDay.
        checkPosition = getSelectedDayPosition();

        gridAdapter = new GridAdapter(getApplicationContext(), dayList);
        gridView.setAdapter(gridAdapter);
    }

    public int getSelectedDay() {
        // Returns checkPosition - tmpForDay + 1, the inverse of getSelectedDayPosition. For
        // example, with tmpForDay 10 and checkPosition 14 the day is 5.
        int day = tmpForDay + (checkPosition - tmpForDay);
        day -= tmpForDay - 1;
        return day;
    }

    public int getSelectedDayPosition() {
        // currentDateDay is yyyyMMdd, so characters 6-7 are the day.
        int curDay = Integer.parseInt(currentDateDay.substring(6, 8));
        return tmpForDay + curDay - 1;
    }

    /**
     * Formats a yyyyMMdd string by the saved dateFormat preference: FORMAT1 gives 2024.03.15,
     * FORMAT2 15.03.2024, FORMAT3 03.15.2024; any other value gives an empty string.
     */
    public String convertDate(String strDate) {
        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        int value = pref.getInt("dateFormat", Define.DATE_FORMAT1);

        if(value == Define.DATE_FORMAT1) {
            strDate = strDate.substring(0, 4) + "." + strDate.substring(4, 6) + "." + strDate.substring(6, 8);
        }
        else if(value == Define.DATE_FORMAT2) {
            strDate = strDate.substring(6, 8) + "." + strDate.substring(4, 6) + "." + strDate.substring(0, 4);
        }
        else if(value == Define.DATE_FORMAT3) {
            strDate = strDate.substring(4, 6) + "." + strDate.substring(6, 8) + "." + strDate.substring(0, 4);
        }
        else {
            strDate = "";
        }

        return strDate;
    }

    public void isTodayAndSetToday() {
        // Compares todayDate with the selected day, both yyyyMMdd.
        if(todayDate.equals(currentDateDay)) {
            // On today the today label shows and the jump-to-today button hides; any other day
            // swaps them.
            txvIsToday.setVisibility(View.VISIBLE);
            btnToToday.setVisibility(View.GONE);
        }
        else {
            txvIsToday.setVisibility(View.GONE);
            btnToToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors the toolbar and add field from the saveTheme preference; a value outside THEME1 to
     * THEME5 leaves their backgrounds unchanged.
     */
    public void setMainThemeSetting() {
        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        int value = pref.getInt("saveTheme", Define.THEME1);
        switch (value) {
            case Define.THEME1:
                llToolbar.setBackgroundResource(R.color.theme1);
                edtAddItem.setBackgroundResource(R.color.theme1);
                break;
            case Define.THEME2:
                llToolbar.setBackgroundResource(R.color.theme2);
                edtAddItem.setBackgroundResource(R.color.theme2);
                break;
            case Define.THEME3:
                llToolbar.setBackgroundResource(R.color.theme3);
                edtAddItem.setBackgroundResource(R.color.theme3);
                break;
            case Define.THEME4:
                llToolbar.setBackgroundResource(R.color.theme4);
                edtAddItem.setBackgroundResource(R.color.theme4);
                break;
            case Define.THEME5:
                llToolbar.setBackgroundResource(R.color.theme5);
                edtAddItem.setBackgroundResource(R.color.theme5);
                break;
        }
    }

    /**
     * Ignores results not returned with RESULT_OK. For the settings screen, a theme result
     * reapplies colors and hides the banner if ads were removed meanwhile; a font size result
     * updates the list adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK){
            return;
        }


        if(requestCode == Define.SETTING) {
            if(data.getIntExtra("result", 0) == Define.SETTING_THEME_CHANGED) {
                setMainThemeSetting();

                    // the banner only exists when ads were shown at start
                    if(isRemoveAd() && mAdView != null) {
                        mAdView.setVisibility(View.GONE);
                    }
            }

            if(data.getIntExtra("result", 0) == Define.FONTSIZE_CHANGED) {
                Log.i("DailyTodo", "폰트 사이즈 변경");
                adapter.setFontSize();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 13 dp at density 3 is 39 px.
     */
    public int getDpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Stores a string under key in the brisatec_daily_todo preferences, writing synchronously with
     * commit.
     */
    public void inputWord(String key, String value) {
        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * True only once remove_ad has been stored as true; by default ads are shown.
     */
    public boolean isRemoveAd() {
        SharedPreferences pref = getSharedPreferences("brisatec_daily_todo", MODE_PRIVATE);
        return pref.getBoolean("remove_ad", false);
    }

    /**
     * Gives the AdView the adaptive banner size and the container that height converted from dp to
     * pixels, then requests an ad.
     */
    public void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        ViewGroup.LayoutParams params = adContainerView.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), getResources().getDisplayMetrics());
        adContainerView.setLayoutParams(params);

        mAdView.loadAd(adRequest);
    }

    /**
     * Width in dp is screen pixels over density, e.g. 1080 / 2.75 = 392; the anchored adaptive
     * size for that width in the current orientation is returned.
     */
    public AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Draws the dayList cells. Cells are reused, so each call repaints backgrounds and colors; its
     * views are written into the activity fields customGridViewItem, customGridViewItemLinear,
     * isMemo and existMemo, which keep the last drawn cell.
     */
    private class GridAdapter extends BaseAdapter {
        private final List<String> list;
        private final LayoutInflater inflater;

        public GridAdapter(Context context, List<String> list) {
            this.list = list;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_calendar_gridview, parent, false);
            }

            customGridViewItemLinear = convertView.findViewById(R.id.linear);

            customGridViewItem = convertView.findViewById(R.id.custom_gridview_item);
            isMemo = convertView.findViewById(R.id.ll_memo_underline);
            existMemo = convertView.findViewById(R.id.v_write_memo);

            customGridViewItem.setText("" + getItem(position));

            // Replaces the activity's mCal with the current time; the today check below reads
            // today's date from it, and the month rebuild methods make a new mCal before using it.
            mCal = Calendar.getInstance();

            if(position >= 7) {

                // A completion request on the selected day cell marks it in readData, counts it in
                // checkedSum once, paints it checked and clears the flag.
                if (position == checkPosition && checkFlag == CHECK_COMPLETE
                        && !getItem(position).equals("")) {
                    try {
                        Log.i("DailyTodo", "monthState = " + monthState);
                        Log.i("DailyTodo", "체크1");
                        if (readData[position] != 1)
                            checkedSum++;

                        readData[position] = 1;

                        Log.i("DailyTodo", "체크11");
                        customGridViewItem.setBackgroundResource(R.drawable.checked_day);
                        customGridViewItem.setTextColor(Color.WHITE);
                        checkFlag = CHECK_IDLE;
                        Log.i("DailyTodo", "체크12");
                    } catch (Exception e) {
                        Log.i("DailyTodo", "exception2 = " + e);
                    }

                } else if (position == checkPosition && checkFlag == CHECK_DELETE
                        && !getItem(position).equals("")) {

                    // A delete request clears the mark, paints the cell plain and clears the flag;
                    // checkedSum is only kept from going below zero.
                    readData[position] = 0;
                    if (checkedSum <= 0)
                        checkedSum = 0;

                    Log.i("DailyTodo", "삭제버튼1");
                    customGridViewItem.setBackgroundColor(0x00FFFFFF);
                    customGridViewItem.setTextColor(0xFF646464);
                    checkFlag = CHECK_IDLE;
                }
            }

            // Outline for the selected cell; the label and blank branches below paint it white
            // again.
            if (position == checkPosition) {
                customGridViewItemLinear.setBackgroundResource(R.drawable.select_border1);
            }
            else {
                customGridViewItemLinear.setBackgroundColor(Color.WHITE);
            }

            // Weekday labels get black text on white, red for Sunday.
            if(position < 7) {
                isPosibleWriteMemo[position] = true;
                customGridViewItem.setBackgroundColor(Color.WHITE);
                customGridViewItemLinear.setBackgroundColor(Color.WHITE);
                customGridViewItem.setTextColor(Color.BLACK);
                customGridViewItem.setTextSize(11);
                if(position == 0)
                    customGridViewItem.setTextColor(Color.parseColor("#FF0000"));
            }
            else {
                customGridViewItem.setTextSize(11);
            }

            if(getItem(position).equals("")) {
                isPosibleWriteMemo[position] = true;
                customGridViewItem.setBackgroundColor(Color.WHITE);
                customGridViewItemLinear.setBackgroundColor(Color.WHITE);
            }


            // While firstRead is 0, every cell is repainted from readData, so marks set above last
            // across redraws.
            if(firstRead == 0 ) {

                if(readData[position] == 1) {
                    customGridViewItem.setBackgroundResource(R.drawable.checked_day);
                    customGridViewItem.setTextColor(Color.WHITE);
                }
                else {
                    customGridViewItem.setBackgroundColor(0x00FFFFFF);
                    customGridViewItem.setTextColor(0xFF646464);
                }
            }

            // Today's circle appears only in today's month (monthState 1), on the cell whose text
            // is today's date, and only when that cell is not marked.
            if(monthState == 1 && String.valueOf(mCal.get(Calendar.DATE)).equals(getItem(position))
                    && readData[position] != 1) {
                customGridViewItem.setBackgroundResource(R.drawable.today);
                customGridViewItem.setTextColor(Color.WHITE);
                customGridViewItem.setPaintFlags(customGridViewItem.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            }

            if(isExistTodo.contains(position)) {
                existMemo.setVisibility(View.VISIBLE);
            }
            else {
                existMemo.setVisibility(View.INVISIBLE);
            }

            // Positions 0 and 6 are the Sunday and Saturday labels, so these colors apply to
            // header text only.
            if(position == 0) {
                customGridViewItem.setTextColor(Color.parseColor("#FF0000"));
            }
            else if(position == 6) {
                customGridViewItem.setTextColor(Color.parseColor("#0000FF"));
            }

            return convertView;
        }
    }
}
