/*
 * Shows a screen with two swipeable tabs, Content and Audio, under a theme-colored top bar, with a
 * close button and a filter button. onCreate binds the views, colors the bars, builds the pager
 * adapter and then connects the tab strip to it. The filter button dims the window and opens a
 * drop-down of three radio buttons. Picking one stores the choice in filter and passes it to both
 * tab fragments through applyFilter. A static instance field exposes the live screen to other code
 * while it exists.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.fragment.AudioFragment;
import dictionary.english.freeapptck_premium.fragment.ContentFragment;
import dictionary.english.freeapptck_premium.utils.BaseActivity2;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerFragment extends BaseActivity2 implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{


    RelativeLayout wrapperLayout,contentLayout,topBar;
    RadioGroup filterGroup;
    ImageView  closeButton,filterButton;
    ProgressBar progressBar;
    RadioButton allRadio,completedRadio,notCompletedRadio;
    TextView notificationText;
    /**
     * Set in onCreate so other code can reach the live screen; cleared in onDestroy.
     */
    public static DownloadManagerFragment instance;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    public RecyclerView recyclerList;
    public ContentFragment contentFragment;
    public AudioFragment audioFragment;
    /**
     * Root of the window's decor view, set in onCreate; applyDim and clearDim act on it while the
     * filter popup is shown.
     */
    public ViewGroup rootView=null;
    /**
     * Current filter key, one of all, success or default; it is not saved, so a newly built screen
     * starts again at all.
     */
    String filter="all";
    /**
     * Built anew on every tap of the filter button; null until the first tap.
     */
    PopupWindow filterPopup=null;
    /**
     * Keeps fragments and titles in two parallel lists, so position i in getItem and getPageTitle
     * both refer to the i-th addFragment call.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }





    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // After a re-creation the fragment manager gives back the restored tabs, not getItem's.
        contentFragment=(ContentFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+viewPager.getId()+":0");
        audioFragment=(AudioFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+viewPager.getId()+":1");
        // Fresh fragments are made only when the lookups above find nothing; those lookups use
        // FragmentPagerAdapter's tag scheme, where the trailing 0 and 1 are page positions.
        if(contentFragment==null) contentFragment=new ContentFragment();
        if(audioFragment==null) audioFragment=new AudioFragment();
        adapter.addFragment(contentFragment, "Content");
        adapter.addFragment(audioFragment, "Audio");
        // There are only two pages, so a limit of 3 keeps both attached whichever tab is shown,
        // and the fields above keep pointing at live fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }


    private void showFilterPopup(View v)
    {
        View popupView = getLayoutInflater().inflate(R.layout.popup_download_fillter, null);
        filterGroup=(RadioGroup)popupView.findViewById(R.id.radioGroupFilter);
        allRadio=(RadioButton)popupView.findViewById(R.id.radioButtonAll);
        completedRadio=(RadioButton)popupView.findViewById(R.id.radioButtonCompleted);
        notCompletedRadio=(RadioButton)popupView.findViewById(R.id.radioButtonNotCompleted);
        // The listener is attached before the matching button is checked below, so opening the
        // popup fires onCheckedChanged once and reapplies the current filter to both fragments.
        filterGroup.setOnCheckedChangeListener(this);

        // A filter value outside these three cases checks no button and leaves the group empty.
        switch (filter)
        {
            case "all":
                allRadio.setChecked(true);
                break;
            case "success":
                completedRadio.setChecked(true);
                break;
            case "default":
                notCompletedRadio.setChecked(true);
                break;
        }

        filterPopup = new PopupWindow(this);
        filterPopup.setContentView(popupView);

        // However the popup closes, including a tap outside it, this lifts the dim that onClick
        // applied before showing it.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaseActivity2.clearDim(rootView);

            }
        });


        // set height and width of popup
        filterPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        filterPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // Outside-touchable plus focusable lets a tap elsewhere or the back key close the popup,
        // and either way the dismiss listener above runs.
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        // show the popup below the anchor view

        filterPopup.showAsDropDown(v);
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so an older screen destroyed
        // after a newer one was created does not wipe the newer one's entry.
        if(instance==DownloadManagerFragment.this) instance=null;
        super.onDestroy();
    }


    private void applyStatusBarColor()
    {
        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // form it accepts, such as #RRGGBB.
        String currentColor= AppPreferences.getThemeColor(DownloadManagerFragment.this);
        // Before Lollipop the status bar is left as it is and only the top bar takes the theme
        // color.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {


            Window window = DownloadManagerFragment.this.getWindow();
            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(currentColor));
        }
        // Needs topBar already bound, so this method must run after initViews.
        topBar.setBackgroundColor(Color.parseColor(currentColor));

    }


    private void initViews()
    {
        wrapperLayout = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout =(RelativeLayout)findViewById(R.id.rlContent);
        closeButton =(ImageView)findViewById(R.id.ivClose);
        progressBar =(ProgressBar)findViewById(R.id.progressBar);
        recyclerList =(RecyclerView)findViewById(R.id.recyclerList);
        notificationText =(TextView) findViewById(R.id.tvNotification);
        topBar  =(RelativeLayout) findViewById(R.id.rlTopBar);
        filterButton  =(ImageView) findViewById(R.id.ivFilter);
        viewPager =  (ViewPager)findViewById(R.id.viewpager);
        tabStrip =   (PagerSlidingTabStrip)findViewById(R.id.tabs);
        // Both buttons go to onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        rootView = (ViewGroup)getWindow().getDecorView().getRootView();
        instance=DownloadManagerFragment.this;
        initViews();
        applyStatusBarColor();
        tabStrip.setShouldExpand(true);
        // The adapter must be set before setViewPager so the strip can read page titles, and
        // setupTabs runs last because it colors the tab views the strip builds from those titles.
        setupViewPager(viewPager);
        tabStrip.setViewPager(viewPager);
        setupTabs();
    }
    private void setupTabs()
    {
        String currentColor= AppPreferences.getThemeColor(DownloadManagerFragment.this);
        tabStrip.setIndicatorColor(Color.parseColor(currentColor));
        tabStrip.setIndicatorHeight(6);
        // Viewpager on swipe listener
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The strip's first child is taken as the row holding one TextView per tab; with two
        // pages, index 0 (Content) gets the theme color and index 1 (Audio) black. These colors
        // are set once here.
        LinearLayout allTab= (LinearLayout) tabStrip.getChildAt(0);
        for(int i=0;i<allTab.getChildCount();i++){

            TextView  tvTitle = (TextView) allTab.getChildAt(i);

            if(i==0) {

                tvTitle.setTextColor(Color.parseColor(currentColor));
            }
            else {

                tvTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The id comes from the group rather than the i argument; -1, meaning nothing is checked,
        // falls to default and returns before any fragment is touched.
        int selected=radioGroup.getCheckedRadioButtonId();
        switch (selected)
        {
            case R.id.radioButtonAll:
                filter="all";
                break;
            case R.id.radioButtonCompleted:
                filter="success";
                break;
            case R.id.radioButtonNotCompleted:
                filter="default";
                break;
            default:
                return ;
        }
        // Both fragments get the same key; for example, choosing Completed sends success to each.
        contentFragment.applyFilter(filter);
        audioFragment.applyFilter(filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivFilter:
                // Dims the window to 0.7 before the popup opens; the popup's dismiss listener
                // undoes it.
                applyDim(rootView,0.7f);
                showFilterPopup(filterButton);
                break;
        }
    }
}
