/*
 * Main screen of the jokes app. It hosts a navigation drawer of eight entries: six swap a fragment
 * into the content frame, two open a Play Store page, and some refuse with a dialog or toast.
 * onCreate builds the drawer list once, and the drawer toggle's onDrawerOpened rebuilds it so the
 * counts shown beside the first four entries are re-read each time. The last chosen drawer index
 * is kept under "DrawerItem" in the "FontSettingPref" preferences and checked again when the
 * drawer opens. From onCreate until back press or destroy, a Handler-posted runnable requests an
 * interstitial every 80 seconds and shows it once loaded, while analytics hits go out on creation,
 * on each drawer choice and on start and stop.
 */
package gujarati.jokes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import gujarati.jokes.database.DatabaseHelper;
import gujarati.jokes.l_drawer_library.ActionBarDrawerToggle;
import gujarati.jokes.l_drawer_library.DrawerArrowDrawable;
import gujarati.jokes.miscellaneous.CommonClass;
import gujarati.jokes.sliding.NavDrawerItem;
import gujarati.jokes.sliding.NavDrawerListAdapter;

import java.util.ArrayList;

/**
 * The activity needs mHandler set before startRepeatingTask runs, and the drawer toggle synced in
 * onPostCreate after the action bar exists.
 */
@SuppressLint({"InflateParams", "Recycle","NewApi"})
public class ActivityMain extends ActionBarActivity {

    // Created in onCreate before startRepeatingTask, because mStatusChecker posts itself through
    // this handler at the end of its first run.
    private Handler mHandler;
    private Context mContext;
    // Despite its name this file also keeps the drawer position: displayView writes 0, 1, 2, 3, 4
    // or 6 under "DrawerItem", and onDrawerOpened reads it back with 0 as the default.
    SharedPreferences changeFontPref;
    private CommonClass CC;
    private DatabaseHelper DB;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerArrowDrawable drawerArrow;

    // Read by fixed index 0 to 7, so the string array resource must hold at least eight titles.
    String mDrawerItemTitle[];
   // Read once and then recycled, so every rebuild of the drawer list first obtains a new
   // TypedArray instead of reusing this one.
   public TypedArray mDrawerItemImages;

    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;

    int mPosition = -1;
    String pageType;
    String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /*** Set Header Colour of Application*/
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.header_color))));

        // Send hit to Analytics
        try {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            t.setScreenName(getString(R.string.dashboard_activity));
            t.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler = new Handler();
        pageType = getIntent().getStringExtra("page");
        changeFontPref = getSharedPreferences("FontSettingPref", MODE_PRIVATE);
        // Calls the runnable directly on the main thread, so the first ad request happens during
        // onCreate and later ones follow every 80 seconds through mHandler.
        startRepeatingTask();

        /*** Class Initialization*/
        CC = new CommonClass(this, this);
        DB = new DatabaseHelper(this);

        if (CC.checkPendingNotification()) {
            CC.displayNotification();
        }

        /*** Set Drawer Navigation Title Array*/
        mDrawerItemTitle = getResources().getStringArray(R.array.strDrawerItem);

        // Gives the icon ids for the drawer entries; getResourceId(i, -1) yields -1 for an entry
        // that holds no resource.
        mDrawerItemImages = getResources().obtainTypedArray(R.array.imgArrayDrawerItem);


        mTitle = (String) getTitle();
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerList = (ListView)findViewById(R.id.list_slidermenu);

        /*** Adding items into a array*/
        navDrawerItems = new ArrayList<NavDrawerItem>();

        /*** DrawerArrow Call*/

        drawerArrow = new DrawerArrowDrawable(this) {
            // Returning false keeps the arrow drawn in left-to-right form whatever the device's
            // layout direction.
            @Override
            public boolean isLayoutRtl() {
                return false;
            }
        };
        // Both callbacks hide the soft keyboard; opening also rebuilds the entries so the counts
        // shown are current at that moment.
        mDrawerToggle = new ActionBarDrawerToggle(ActivityMain.this , mDrawerLayout, drawerArrow, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View view) {

                /*** Hide Keyboard*/
                invalidateOptionsMenu();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null when no view has focus; the NullPointerException
                // this causes is caught and printed, and the drawer still closes.
                try {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                /*** Hide Keyboard*/
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch ( Exception e) {
                    e.printStackTrace();
                }

                // The TypedArray from onCreate, or from the previous opening, is already recycled
                // by now, so the arrays are obtained again before use.
                mDrawerItemTitle = getResources().getStringArray(R.array.strDrawerItem);

                mDrawerItemImages = getResources().obtainTypedArray(R.array.imgArrayDrawerItem);

                mTitle = (String) getTitle();
                // Cleared first so the list stays at eight entries instead of growing by eight on
                // every opening.
                navDrawerItems.clear();
                // Only entries 0 to 3 carry a count, turned into text by concatenation with an
                // empty string; entries 4 to 7 use the constructor without one.
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[0], mDrawerItemImages.getResourceId(0, -1), true, "" + DB.getDetailCount()));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[1], mDrawerItemImages.getResourceId(1, -1), true, "" +  DB.getRandomCount()));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[2], mDrawerItemImages.getResourceId(2, -1), true, "" +  DB.getFavouriteCount()));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[3], mDrawerItemImages.getResourceId(3, -1), true, "" +  DB.getCategoryCount()));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[4], mDrawerItemImages.getResourceId(4, -1)));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[5], mDrawerItemImages.getResourceId(5, -1)));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[6], mDrawerItemImages.getResourceId(6, -1)));
                navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[7], mDrawerItemImages.getResourceId(7, -1)));

                // Recycled once all eight ids are read; nothing reads it again before the next
                // opening obtains a fresh one.
                mDrawerItemImages.recycle();
                // A new adapter is built on each opening instead of notifying the existing one.
                adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
                mDrawerList.setAdapter(adapter);
                // Restores the row stored by displayView; for example after choosing Favorites the
                // stored value is 2, so row 2 is checked and scrolled to.
                mDrawerList.setItemChecked(changeFontPref.getInt("DrawerItem", 0), true);
                mDrawerList.setSelection(changeFontPref.getInt("DrawerItem", 0));
                invalidateOptionsMenu();
            }
        };

        /*** Adding items into a array*/
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[0], mDrawerItemImages.getResourceId(0, -1), true, "" + DB.getDetailCount()));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[1], mDrawerItemImages.getResourceId(1, -1), true, "" + DB.getRandomCount()));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[2], mDrawerItemImages.getResourceId(2, -1), true, "" + DB.getFavouriteCount()));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[3], mDrawerItemImages.getResourceId(3, -1), true, "" + DB.getCategoryCount()));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[4], mDrawerItemImages.getResourceId(4, -1)));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[5], mDrawerItemImages.getResourceId(5, -1)));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[6], mDrawerItemImages.getResourceId(6, -1)));
        navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[7], mDrawerItemImages.getResourceId(7, -1)));

        DB.close();
        // Recycled after the eight ids are copied into the items, which keep the ids rather than
        // the TypedArray.
        mDrawerItemImages.recycle();
        // nav drawer item click listener
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // display view for selected nav drawer item
                displayView(position);
            }
        });

        // Adapter over the eight items built above; onDrawerOpened later replaces it with one over
        // the rebuilt list.
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        /*** setting Action Bar for the activity's*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Together with the toggle set on the drawer layout, this lets the home button open and
        // close the drawer through onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);

        /*** setting the actionbar toggle to drawer Layout*/
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        /*** Set Fragment*/
        displayView(0);
    }
    // Each run builds a fresh interstitial and reposts itself, whether the ad loads or not.
    // onBackPressed and onDestroy remove the pending post.
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            // A new InterstitialAd is made on each run; it is shown only from onAdLoaded, so a
            // failed load shows nothing and the next run still comes 80 seconds later.
            final InterstitialAd interstitial = new InterstitialAd(ActivityMain.this);
            interstitial.setAdUnitId(getString(R.string.google_ads_interstitialAdId));
            interstitial.loadAd(new AdRequest.Builder().build());
            // The listener is attached after loadAd is called, from the same main-thread run.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitial.show();
                }
            });
            /** Run mStatusChecker again after mInterval milliseconds **/
            mHandler.postDelayed(mStatusChecker,mInterval);
        }
    };
    // 1000 * 80 = 80000 ms between runs; the field is read inside run at call time, after the
    // activity is built, so its place after the runnable does not matter.
    private int mInterval = 1000 * 80; // 80 seconds
    // The first run is synchronous, and each later run is posted by the previous one, so only one
    // post is pending at a time.
    void startRepeatingTask()
    {
        mStatusChecker.run();
    }
    // Removes only the pending post; a load already requested keeps its listener and can still
    // show its ad.
    void stopRepeatingTask()
    {
        mHandler.removeCallbacks(mStatusChecker);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jokes_detail, menu);
        return true;
    }

    // The toggle gets the item first and returns true when it was the home button, which opens or
    // closes the drawer.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
       return super.onOptionsItemSelected(item);
    }


    // Order: finish the activity, start one more interstitial load that shows when it arrives,
    // cancel the repeating post, then let the default back handling run.
    @Override
    public void onBackPressed() {
        finish();
                    final InterstitialAd interstitial = new InterstitialAd(ActivityMain.this);
                    interstitial.setAdUnitId(getString(R.string.google_ads_interstitialAdId));
                    interstitial.loadAd(new AdRequest.Builder().build());
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            interstitial.show();
                        }
                    });

        stopRepeatingTask();
        super.onBackPressed();
    }

    // Syncing here, after any restored state is applied, makes the arrow match whether the drawer
    // is open or closed.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    // Each case either prepares a fragment, storing its index and setting the title, or takes
    // another action and leaves fragment null; for example position 5 opens the store, fragment
    // stays null, and the error line is logged.
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        switch (position) {
            case 0:
                // close the drawer
                mDrawerLayout.closeDrawer(mDrawerList);

                /** Set Drawer Item Clicked State*/
                mDrawerList.setItemChecked(0, true);
                mDrawerList.setSelection(0);
                analyticEventHit("SideBar","Index");
                fragment = new FragmentDescription(ActivityMain.this, ActivityMain.this);
                // commit writes the preference synchronously, so the index is on disk before the
                // fragment is swapped.
                changeFontPref.edit().putInt("DrawerItem", 0).commit();

                /** Set Header Title*/
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[0] + "</font>"));
                break;
            case 1:
                // When DB.getRandomCount() is below 1 only a dialog appears: its OK button calls
                // DB.editRandomStatusDatabase and dismisses, the drawer stays open, and no
                // fragment or index changes.
                if (DB.getRandomCount()<1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage(getString(R.string.msg_no_shayari)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            DB.editRandomStatusDatabase();
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }  else {
                    // close the drawer
                    mDrawerLayout.closeDrawer(mDrawerList);

                /** Set Drawer Item Clicked State*/
                    mDrawerList.setItemChecked(1, true);
                    mDrawerList.setSelection(1);
                    analyticEventHit("SideBar", "Random");
                    fragment = new FragmentRandomDescription(ActivityMain.this, ActivityMain.this);
                    changeFontPref.edit().putInt("DrawerItem", 1).commit();

                /** Set Header Title*/
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[1] + "</font>"));
                }
                break;
            case 2:
                // This check uses the size of the list from DB.getAllFavouriteID() rather than a
                // count method; an empty list shows the dialog and keeps the current fragment.
                if (DB.getAllFavouriteID().size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage(getString(R.string.msg_no_favourite)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }else {

                    // close the drawer
                    mDrawerLayout.closeDrawer(mDrawerList);

                /** Set Drawer Item Clicked State*/
                    mDrawerList.setItemChecked(2, true);
                    mDrawerList.setSelection(2);
                    analyticEventHit("SideBar","Favorites");
                    fragment = new FragmentFavoriteDescription(ActivityMain.this, ActivityMain.this);
                    changeFontPref.edit().putInt("DrawerItem", 2).commit();

                /** Set Header Title*/
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[2] + "</font>"));
                }
                break;
            case 3:
                // Unlike case 1, a count below 1 here calls DB.editRandomStatusDatabase silently
                // and the category list opens anyway.
                if (DB.getRandomCount()<1) {
                    DB.editRandomStatusDatabase();
                }
                // close the drawer
                mDrawerLayout.closeDrawer(mDrawerList);

                /** Set Drawer Item Clicked State*/
                mDrawerList.setItemChecked(3, true);
                mDrawerList.setSelection(3);
                analyticEventHit("SideBar","Categories");
                fragment = new FragmentCategoryList(ActivityMain.this, ActivityMain.this);
                changeFontPref.edit().putInt("DrawerItem", 3).commit();

                /** Set Header Title*/
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[3] + "</font>"));
                break;
            case 4:
                // The event is sent before the online check, so an offline tap is still recorded.
                analyticEventHit("SideBar","ContactUs");
                if (CC.isOnline()) {
                    // close the drawer
                    mDrawerLayout.closeDrawer(mDrawerList);

                    /** Set Drawer Item Clicked State*/
                    mDrawerList.setItemChecked(0, true);
                    // Row 0 is checked in the list while 4 is stored, so the next drawer opening
                    // checks row 4 from the preference.
                    fragment = new FragmentContactUs(ActivityMain.this,ActivityMain.this);
                    changeFontPref.edit().putInt("DrawerItem", 4).commit();

                    /** Set Header Title*/
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[4] + "</font>"));
                } else {
                    Toast.makeText(ActivityMain.this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                analyticEventHit("SideBar", "RateUs");
                // startActivity throws when no installed app handles market: URIs; a toast then
                // says so.
                try {
                    if (CC.isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The store page is addressed by this app's own package name, so it
                        // follows whatever package the build uses.
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } else {
                        CC.toastMessage(getString(R.string.msg_no_internet),R.drawable.ic_warning);
                    }
                } catch (Exception e) {
                    // Reached when startActivity throws; the format argument fills the store name
                    // into the message.
                    CC.toastMessage(getString(R.string.msg_app_missing, "Google Play"), R.drawable.ic_fail);
                }

                break;
            case 6:
                // No online check here, since the About fragment is opened without one.
                analyticEventHit("SideBar","AboutUs");
                // close the drawer
                mDrawerLayout.closeDrawer(mDrawerList);

                /** Set Drawer Item Clicked State*/
                mDrawerList.setItemChecked(0, true);
                fragment = new FragmentAboutUs(ActivityMain.this);
                changeFontPref.edit().putInt("DrawerItem", 6).commit();

                /** Set Header Title*/
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[6] + "</font>"));
                break;
            case 7:
                analyticEventHit("SideBar", "MoreApps");
                try {
                    if (CC.isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Same pattern as case 5, but opens a publisher search instead of this
                        // app's page, and stores no drawer index.
                        intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
                        startActivity(intent);
                    } else {
                        CC.toastMessage(getString(R.string.msg_no_internet),R.drawable.ic_warning);
                    }
                } catch (Exception e) {
                    CC.toastMessage(getString(R.string.msg_app_missing, "Google Play"), R.drawable.ic_fail);
                }
                break;
            default:
                break;
        }

        // A null fragment leaves the current content in place; only the log line marks it.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes whatever fragment is in frame_container; the commit is carried out
            // asynchronously by the fragment manager.
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

        } else {
            // error in creating fragment
            Log.e("FRAGMENT", "Error in creating fragment");
        }
    }
    // Builds a new tracker from the same config on every call; category comes from the
    // dashboard_name string, action and label from the arguments. Unlike the hit in onCreate,
    // failures here are not caught.
    public void analyticEventHit(String hitAction, String hitLabel) {
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        t.setScreenName(getString(R.string.dashboard_activity));
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.dashboard_name)).setAction(hitAction).setLabel(hitLabel).build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // reportActivityStart and reportActivityStop in onStop form a pair so the analytics library
    // can time the visible session.
    @Override
    protected void onStart() {
        super.onStart();

        /* Send hit to Analytics */
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();

        /* Send hit to Analytics */
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    @Override
    protected void onDestroy() {

        /* Send previously un-sent hit to Analytics */
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // However the activity ends, no further interstitial is requested for it.
        stopRepeatingTask();
        super.onDestroy();
    }
}
