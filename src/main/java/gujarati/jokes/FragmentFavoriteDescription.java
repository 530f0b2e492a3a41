/*
 * Shows the user's favourite jokes one at a time inside a fragment. It reads their ids from
 * DatabaseHelper and the text of each from a Detail object. onCreateView builds the view, applies
 * saved font settings from the FontSettingPref preferences and starts an ad; it then either swaps
 * in FragmentDescription when there are no favourites or shows the saved position. The footer
 * buttons call next() and previous(), which move pageStatus through allId and call display() to
 * refresh the text, counters, animation, share text and favourite icon. The options menu shares
 * the current joke or changes text size, alignment, line spacing and style, saving each choice to
 * the same preferences.
 */
package gujarati.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import gujarati.jokes.database.DatabaseHelper;
import gujarati.jokes.miscellaneous.CommonClass;
import gujarati.jokes.miscellaneous.Detail;

import java.util.ArrayList;

public class FragmentFavoriteDescription extends Fragment implements View.OnClickListener {

    /**
     * Helper used for toasts, copying, connectivity checks and the share actions; it is created in
     * onCreateView, so it is null before the view exists.
     */
    private CommonClass CC;
    /**
     * The Detail now on screen, set by display(); the favourite toggle in onClick changes this
     * object and writes it back through DB.
     */
    private Detail Data;
    private DatabaseHelper DB;
    /**
     * Banner ad that stays hidden until its listener reports a successful load.
     */
    AdView ads;
    private TextView tvDetail, tvTotalPosition, tvPosition, tvCategoryTitle;
    private ScrollView svDetail;
    private ImageView btnNext, btnPrevious, btnFavorite;
    /**
     * display() rebuilds shareMessage as the category, " :", a newline and the detail; shareFB
     * takes a copy of it that is handed to the Facebook share activity.
     */
    private String shareMessage, shareFB;
    /**
     * Preferences file FontSettingPref, holding FontSize, FontAlignment, TextLineSpacing and
     * TextStyle, plus FavJokePosition for this screen.
     */
    SharedPreferences changeFontPref;
    /**
     * Zero-based index into allId of the joke on screen; the clamp in onCreateView and the bounds
     * checks in next() and previous() keep it between 0 and allId.size() - 1.
     */
    private int pageStatus = 0;
    /**
     * Favourite joke ids in the order DatabaseHelper returns them; it stays as this empty list if
     * the query throws.
     */
    private ArrayList<Integer> allId = new ArrayList<Integer>();
    // Typeface
    Typeface tf;
    /**
     * The activity and context passed to the constructor, or the activity that onAttach hands a
     * recreated fragment; they are used for services, assets, strings and menu inflation.
     */
    Activity mActivity;
    Context mContext;

    // Constructor
    public FragmentFavoriteDescription(Activity activity, Context context) {
        // Only stores the two references; onCreateView dereferences both, so neither may be null.
        mActivity = activity;
        mContext = context;
    }

    // The system recreates a restored fragment through this constructor; onAttach then hands it
    // the activity.
    public FragmentFavoriteDescription() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    /**
     * Builds the screen and picks the first joke to show; allId, pageStatus, CC and DB are all set
     * here, so next(), previous(), display() and the menu all assume this has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_shayari, container, false);

        // Hide KeyBoard
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can return null when no view has focus; the empty catch lets the view
        // build go on in that case.
        try {
            inputMethodManager.hideSoftInputFromWindow(mActivity
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        // Typeface loaded from the app assets and applied below to both the title and the detail
        // text.
        tf = Typeface.createFromAsset(mContext.getAssets(), "SHRUTI.TTF");

        // FontSetting
        changeFontPref = mContext.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE);

        // Google Analytics
        try {
            // Get tracker.
            Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
            // Set screen name.
            t.setScreenName(mActivity.getString(R.string.favorite_activity));
            // Send a screen view.
            t.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ads
        ads = (AdView) v.findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        ads.loadAd(adRequest);

        // Create the listener
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ads.setVisibility(View.VISIBLE);
            }
        });
        // Starts hidden so no empty space is shown; the listener above shows the ad only after
        // onAdLoaded and hides it again on failure.
        ads.setVisibility(View.GONE);

        // Initialize Objects
        CC = new CommonClass(mContext, mActivity);
        DB = new DatabaseHelper(mContext);

        svDetail = (ScrollView) v.findViewById(R.id.sv);
        // Scroll Top
        svDetail.smoothScrollTo(0, 0);

        // Category Title
        tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
        tvCategoryTitle.setTypeface(tf);

        // To use marquee textview
        tvCategoryTitle.setSelected(true);

        // TextView Detail
        tvDetail = (TextView) v.findViewById(R.id.tvDescription);
        tvDetail.setTypeface(tf);

        tvPosition = (TextView) v.findViewById(R.id.tvPosition);

        tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);

        // Setting Font
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, changeFontPref.getFloat("FontSize", 35));
        // Defaults when nothing is saved yet: 35 px text, centred gravity, line spacing multiplier
        // 1 and normal style.
        tvDetail.setGravity(changeFontPref.getInt("FontAlignment", Gravity.CENTER));
        // The saved spacing is the int 1, 2 or 3 written by the menu; it is used as the line
        // spacing multiplier, with 1 px of extra spacing.
        tvDetail.setLineSpacing(1, changeFontPref.getInt("TextLineSpacing", 1));
        tvDetail.setTypeface(tf, changeFontPref.getInt("TextStyle", Typeface.NORMAL));

        // Next
        btnNext = (ImageView) v.findViewById(R.id.btnNext);
        // All three footer buttons send their clicks to onClick below, which tells them apart by
        // view id.
        btnNext.setOnClickListener(FragmentFavoriteDescription.this);

        // Previous
        btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(FragmentFavoriteDescription.this);

        // Favorite
        btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
        btnFavorite.setOnClickListener(FragmentFavoriteDescription.this);

        // Without this the fragment receives no options menu callbacks, so onOptionsItemSelected
        // would never run.
        setHasOptionsMenu(true);

        registerForContextMenu(v);

        // Getting all Ids
        try {
            // If this throws, allId keeps its empty list and control goes to the no-favourites
            // branch below.
            allId = DB.getAllFavouriteID();
        } catch (Exception e) {
        }

        // With no favourites, a toast is shown and this fragment is replaced in frame_container by
        // FragmentDescription, so nothing is displayed here.
        if (allId.size() < 1) {
            CC.toastMessage(getString(R.string.msg_no_favourite), R.drawable.ic_fail);
            FragmentDescription DescriptionFragment = new FragmentDescription(
                    mActivity, mContext);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_container, DescriptionFragment);
            ft.commit();
        } else {
            try {
                // Restore the saved position, kept within range
                pageStatus = changeFontPref.getInt("FavJokePosition", 0);
                // Clamp example: a saved 7 with 5 favourites gives pageStatus 4, and a saved -1
                // gives 0. The saved value can fall outside the list because the list changed
                // since it was stored.
                if (pageStatus >= allId.size()) {
                    pageStatus = (allId.size() - 1);
                } else if (pageStatus < 0) {
                    pageStatus = 0;
                }
                // The first display always uses "Next", so the counter fades in.
                display(allId.get(pageStatus), -500f, 500f, "Next");

                // The clamped position on screen is stored, so the next onCreateView opens on the
                // same joke.
                changeFontPref.edit()
                        .putInt("FavJokePosition", pageStatus)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    // Next
    public void next() {
        // Moves forward only when another id exists: with 5 ids and pageStatus 4, 5 < 5 fails and
        // the last-item toast appears instead.
        if ((pageStatus + 1) < allId.size()) {
            // then increase the count for next scenario
            pageStatus += 1;

            // Stores the new pageStatus.
            changeFontPref.edit().putInt("FavJokePosition", pageStatus).commit();
            // right to left
            display(allId.get(pageStatus), -500f, 500f, "Next");
        } else {
            CC.toastMessage(getString(R.string.msg_already_last), R.drawable.ic_warning);
        }
    }

    // Previous
    public void previous() {
        // At pageStatus 0 the check fails and the first-item toast is shown instead.
        if ((pageStatus - 1) >= 0) {
            // then decrease the count for previous scenario
            pageStatus -= 1;

            // Stores the new pageStatus; for example, moving from 3 to 2 stores 2.
            changeFontPref.edit().putInt("FavJokePosition", pageStatus).commit();

            // Left to right
            display(allId.get(pageStatus), 500f, -500f, "Previous");

        } else {
            CC.toastMessage(getString(R.string.msg_already_first), R.drawable.ic_warning);
        }
    }

    // Display Information
    public void display(int Id, float titlePosition, float Position,
                        String via) {
        // Retrieve data directly
        Data = DB.getDetail(Id);

        // Scroll Top
        svDetail.smoothScrollTo(0, 0);

        // Every line below reads the Detail fetched for Id, so the fetch must come first.
        tvCategoryTitle.setText(Data.getCategory().trim());

        // Animation
        Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
        // The detail slides horizontally from offset Position to its place over one second, and
        // fill-after keeps it at the end. next() passes 500 so the text enters from the right, and
        // previous() passes -500 so it enters from the left.
        detailAnim.setDuration(1000);
        detailAnim.setFillAfter(true);

        // Manage Detail
        tvDetail.setText(Data.getDetail().trim());

        // Load Animation
        tvDetail.setAnimation(detailAnim);

        // The counter shows the 1-based position, so pageStatus 0 shows "1". Forward moves fade
        // the counter in and backward moves play fade_out; any other via value leaves the counter
        // text unchanged.
        if (via.equalsIgnoreCase("Next")) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
            tvPosition.setText("" + (pageStatus + 1));
            // Start Animation
            tvPosition.setAnimation(animationFadeIn);
        } else if (via.equalsIgnoreCase("Previous")) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
            tvPosition.setText("" + (pageStatus + 1));
            // Start Animation
            tvPosition.setAnimation(animationFadeOut);
        }

        // Together with the counter this reads, for example, "3 of 5".
        tvTotalPosition.setText(" of " + allId.size());

        // Log current position
        Log.i("Position", pageStatus + "");

        // ShareMessage
        shareMessage = Data.getCategory().trim() + " :\n"
                + Data.getDetail().trim();

        // Keeps the footer favourite button in step with the flag stored for this joke.
        setFavoriteIcon(Data.getFavourite());

        // Terminal
        Log.i("DETAIL", "\nID:" + Data.getId() + "\nSUB: "
                + Data.getCategory().trim() + "\nDETAIL: "
                + Data.getDetail().trim());
    }

    // Set Favourite Icon
    public void setFavoriteIcon(int status) {
        // Any value other than FAVOURITE_INACTIVE counts as a favourite and selects the button.
        if (status == Detail.FAVOURITE_INACTIVE) {
            btnFavorite.setSelected(false);
        } else {
            btnFavorite.setSelected(true);
        }
    }

    // Inflate the detail menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates jokes_detail with the activity's inflater, then passes the menu and that
        // inflater to the base Fragment method and returns true.
        MenuInflater inflater = mActivity.getMenuInflater();
        inflater.inflate(R.menu.jokes_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
        return true;
    }

    // Handle item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks to the final line, so the result always comes from
        // super.onOptionsItemSelected, whether or not an item matched.
        switch (item.getItemId()) {
            case R.id.action_copy:
                // Google Analytics
                analyticEventHit("Action", "Copy");
                // Copies the detail, then " - ", then the title (for example "text - Category"),
                // which is the reverse of the shareMessage order.
                CC.copy(tvDetail.getText().toString().trim() + " - "+tvCategoryTitle.getText().toString().trim());
                break;

            case R.id.menu_facebook:
                // Google Analytics
                analyticEventHit("Share", "Facebook");

                // This branch checks connectivity before starting ActivityDummyFBShare; when
                // offline it shows a toast and starts nothing.
                if (CC.isOnline()) {
                    try {
                        shareFB = shareMessage;
                        // Start the dummy activity that shares to facebook
                        Intent i = new Intent(getActivity(), ActivityDummyFBShare.class);
                        // The text travels to ActivityDummyFBShare under the "ShareData" extra.
                        i.putExtra("ShareData", shareFB);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
                }
                break;

            case R.id.menu_google_plus:
                // Google Analytics
                analyticEventHit("Share", "GooglePlus");
                CC.googlePlus(shareMessage);
                break;

            case R.id.menu_whatsapp:
                // Google Analytics
                analyticEventHit("Share", "WhatsApp");
                CC.whatsApp(shareMessage);
                break;

            case R.id.menu_twitter:
                // Google Analytics
                analyticEventHit("Share", "Twitter");
                CC.twitter(shareMessage);
                break;

            case R.id.menu_email:
                // Google Analytics
                analyticEventHit("Share", "Email");
                CC.email(shareMessage);
                break;

            case R.id.menu_sms:
                // Google Analytics
                analyticEventHit("Share", "Message");
                CC.sms(shareMessage);
                break;

            case R.id.menu_increment:
                // Google Analytics
                analyticEventHit("Setting_Text_Size", "TextIncrease");

                // getTextSize returns pixels, so adding 3 and setting the size in COMPLEX_UNIT_PX
                // changes it by exactly 3 px; for example, 35 becomes 38, and onCreateView applies
                // the saved value next time.
                float textSizeIncrease = tvDetail.getTextSize()
                        + (float) 3.0;
                changeFontPref.edit()
                        .putFloat("FontSize", textSizeIncrease).commit();
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSizeIncrease);
                break;

            case R.id.menu_decrement:
                // Google Analytics
                analyticEventHit("Setting_Text_Size", "TextDecrease");

                // Same pattern in the other direction: 35 px becomes 32 px, which is saved and
                // applied at once.
                float textSizeDecrease = tvDetail.getTextSize()
                        - (float) 3.0;
                changeFontPref.edit()
                        .putFloat("FontSize", textSizeDecrease).commit();
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textSizeDecrease);
                break;

            case R.id.menu_left:
                // Google Analytics
                analyticEventHit("Setting_Text_Alignment", "LeftAlign");

                tvDetail.setGravity(Gravity.LEFT);
                // The Gravity constant itself is saved, so onCreateView can pass it straight to
                // setGravity.
                changeFontPref.edit().putInt("FontAlignment", Gravity.LEFT)
                        .commit();
                break;

            case R.id.menu_center:
                // Google Analytics
                analyticEventHit("Setting_Text_Alignment", "CenterAlign");

                tvDetail.setGravity(Gravity.CENTER);
                changeFontPref.edit()
                        .putInt("FontAlignment", Gravity.CENTER).commit();
                break;

            case R.id.menu_right:
                // Google Analytics
                analyticEventHit("Setting_Text_Alignment", "RightAlign");

                tvDetail.setGravity(Gravity.RIGHT);
                changeFontPref.edit().putInt("FontAlignment", Gravity.RIGHT)
                        .commit();
                break;

            case R.id.menu_single:
                // Google Analytics
                analyticEventHit("Setting_Line_Spacing", "SingleLine");

                // The multiplier is applied now, and the matching int 1, 2 or 3 is saved so
                // onCreateView rebuilds the same spacing.
                tvDetail.setLineSpacing(1, (float) 1.0);
                changeFontPref.edit().putInt("TextLineSpacing", 1).commit();
                break;

            case R.id.menu_double:
                // Google Analytics
                analyticEventHit("Setting_Line_Spacing", "DoubleLine");

                tvDetail.setLineSpacing(1, (float) 2.0);
                changeFontPref.edit().putInt("TextLineSpacing", 2).commit();
                break;

            case R.id.menu_multiple:
                // Google Analytics
                analyticEventHit("Setting_Line_Spacing", "MultipleLine");

                tvDetail.setLineSpacing(1, (float) 3.0);
                changeFontPref.edit().putInt("TextLineSpacing", 3).commit();
                break;

            case R.id.menu_normal:
                // Google Analytics
                analyticEventHit("Setting_Text_Style", "NormalText");

                // Typeface style constants are saved as ints so onCreateView can pass them to
                // setTypeface unchanged.
                tvDetail.setTypeface(tf, Typeface.NORMAL);
                changeFontPref.edit().putInt("TextStyle", Typeface.NORMAL)
                        .commit();
                break;

            case R.id.menu_bold:
                // Google Analytics
                analyticEventHit("Setting_Text_Style", "BoldText");

                tvDetail.setTypeface(tf, Typeface.BOLD);
                changeFontPref.edit().putInt("TextStyle", Typeface.BOLD)
                        .commit();
                break;

            case R.id.menu_italic:
                // Google Analytics
                analyticEventHit("Setting_Text_Style", "ItalicText");

                tvDetail.setTypeface(tf, Typeface.ITALIC);
                changeFontPref.edit().putInt("TextStyle", Typeface.ITALIC)
                        .commit();
                break;

            case R.id.menu_bold_italic:
                // Google Analytics
                analyticEventHit("Setting_Text_Style", "BoldItalicText");

                tvDetail.setTypeface(tf, Typeface.BOLD_ITALIC);
                changeFontPref.edit()
                        .putInt("TextStyle", Typeface.BOLD_ITALIC).commit();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    // AnalyticEventHit
    public void analyticEventHit(String hitAction, String hitLabel) {
        // Each call creates a tracker from global_tracker and sends one event, with category
        // favorite_name and the given action and label. Unlike the screen hit in onCreateView,
        // exceptions here are not caught, so they reach the menu or click handler that called
        // this.
        Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
        t.setScreenName(mActivity.getString(R.string.favorite_activity));
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(mActivity.getString(R.string.favorite_name))
                .setAction(hitAction).setLabel(hitLabel).build());
    }

    @Override
    public void onClick(View v) {
        // Each footer click logs an analytics event before it acts.
        int id = v.getId();

        switch (id) {
            case R.id.btnPrevious:
                // Google Analytics
                analyticEventHit("Footer", "Previous");

                previous();
                break;

            case R.id.btnFavourite:
                // Google Analytics
                analyticEventHit("Footer", "Favourite");

                // Flips the shown joke's state in three places at once: the button, the in-memory
                // Detail and the database. allId is left as it is, so an unfavourited joke stays
                // in the list until onCreateView reloads it.
                if (Data.getFavourite() == Detail.FAVOURITE_INACTIVE) {
                    btnFavorite.setSelected(true);
                    Data.setFavourite(Detail.FAVOURITE_ACTIVE);
                    DB.setFavourite(Data);
                    CC.toastMessage(getString(R.string.msg_favourite_added), R.drawable.ic_success);
                } else {
                    btnFavorite.setSelected(false);
                    Data.setFavourite(Detail.FAVOURITE_INACTIVE);
                    DB.setFavourite(Data);
                    CC.toastMessage(getString(R.string.msg_favourite_remove), R.drawable.ic_success);
                }
                break;

            case R.id.btnNext:
                // Google Analytics
                analyticEventHit("Footer", "Next");

                next();
                break;
        }
    }

    /**
     * These lifecycle overrides only call the Fragment versions; no ad, tracker or database
     * resources are released in them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
