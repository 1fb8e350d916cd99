/*
 * Shows the saved records in a list, or a "No result" message when there are none. onCreate
 * inflates the layout, binds the views and their clicks, and paints the status bar and top bar
 * with the theme colour stored in AppPreferences. It then calls deleteRecordFiles(0) on
 * WordRepository before asking DictionaryDatabase to load records through a ResultCallback. Both
 * the success and the error callbacks pass the payload to the same showRecords. showRecords builds
 * a RecordAdapter whose remove listener deletes the record's file and then drops its row. A
 * right-hand drawer fragment is set up here; the more button opens it and Back closes it first.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.RecordAdapter;
import dictionary.english.freeapptck_premium.data.DictionaryDatabase;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements View.OnClickListener {


    Toolbar toolbar;
    ProgressBar progressBar;
    ImageView closeButton;
    ImageView moreButton;
    TextView emptyText;
    public RecyclerView recyclerList;
    RelativeLayout topBar;
    /**
     * Used twice: once for the startup deleteRecordFiles(0) call, and again to delete a single
     * record's file when its row is removed.
     */
    WordRepository recordManager;
    RecordAdapter recordAdapter;
    /**
     * Assigned in bindViews and used by onClick to open the drawer; onBackPressed looks the same
     * layout up again by id instead.
     */
    DrawerLayout drawerLayout = null;

    DictionaryDatabase dictionaryDatabase;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the stored
     * theme value must be a colour string such as "#025197". Must run after bindViews, because
     * topBar is set there.
     */
    private void applyStatusBarColor() {

        String color = AppPreferences.getThemeColor(this);

        // setStatusBarColor exists only from API 21, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared. Older devices
        // still get the top bar colour below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));

    }

    private void bindViews() {

        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        emptyText = (TextView) findViewById(R.id.tvNotification);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first closes an open right-hand drawer and keeps the activity; only a second press
        // with the drawer shut finishes it.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.ivMore) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // Views are bound first because applyStatusBarColor writes to topBar.
        this.bindViews();
        this.applyStatusBarColor();

        dictionaryDatabase = new DictionaryDatabase(this);
        recordManager = new WordRepository(this);

        // Called on every creation of the screen, before the record load is started.
        recordManager.deleteRecordFiles(0);

        // The cast assumes the fragment at this id is a MenuMoreAppDrawnerFragment; setUp is given
        // the drawer bound above and the toolbar field.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // onResult and onError both cast the payload to ArrayList<Record>. A payload of another
        // type throws ClassCastException here, and a null one fails at records.size() in
        // showRecords.
        dictionaryDatabase.loadRecords(new ResultCallback() {


            @Override
            public void onResult(Object object) {

                ArrayList<Record> records = (ArrayList<Record>) object;
                showRecords(records);
            }

            @Override
            public void onError(Object object) {

                ArrayList<Record> records = (ArrayList<Record>) object;
                showRecords(records);
            }

            public void showRecords(ArrayList<Record> records) {

                // Each call creates a fresh layout manager and adapter, replacing whatever the
                // list held before.
                if (records.size() > 0) {



                    emptyText.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RecordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);

                    recordAdapter = new RecordAdapter(RecordActivity.this, records, new RecordAdapter.OnRecordRemoveListener() {
                        @Override
                        public void onRemove(Record record, int pos) {
                            // The file is deleted before the row leaves the adapter, and the toast
                            // follows both steps; the pos argument is not used.
                            recordManager.deleteRecordFile(record);
                            recordAdapter.removeRecord(record);
                            Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();
                        }
                    });

                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(recordAdapter);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            public void onEmpty(ArrayList<Record> records) {

            }

        });

    }

}
