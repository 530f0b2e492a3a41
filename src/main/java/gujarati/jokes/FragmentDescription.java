/*
 * Shows one joke at a time from the local database and lets the user step forward and back, mark
 * favourites, share or copy the text, and adjust font size, alignment, line spacing and style.
 * onCreateView loads every detail id, restores the last position from the "FontSettingPref"
 * preferences and calls display. display fetches the record, animates it in and rebuilds the share
 * text. next and previous move the shared index pageStatus and write Position back to the same
 * preferences, and menu actions store text settings there too, so the next onCreateView restores
 * them. Every user action also sends an analytics event through
 * analyticEventHit.
 */
package gujarati.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Keeps the activity and context passed at construction, or the activity that onAttach hands a
 * recreated fragment. onCreateView uses both before any view exists.
 */
public class FragmentDescription extends Fragment implements View.OnClickListener {
    private CommonClass CC;
    private DatabaseHelper DB;
    private Detail Data;
    private ImageView btnNext;
    private ImageView btnPrevious;
    private ImageView btnFavorite;
    private String shareMessage;
    private String shareFB;
    /**
     * Zero-based index into allId of the record on screen. The counter shows this value plus one.
     */
    private int pageStatus = 0;
    private TextView tvTotalPosition;
    private TextView tvPosition;
    private TextView tvCategoryTitle;
    private TextView tvDetail;
    private ScrollView svDetail;
    /**
     * Detail ids in the order DB.getAllDetailID returns them. Navigation walks positions in this
     * list, not the ids, so gaps in ids do not matter.
     */
    private ArrayList<Integer> allId = new ArrayList<Integer>();

    /**
     * One preferences file holds both the text settings (FontSize, FontAlignment, TextLineSpacing,
     * TextStyle) and the navigation state (Position).
     */
    SharedPreferences changeFontPref;
    Typeface tf;
    AdView ads;
    Activity mActivity;
    Context mContext;

    public FragmentDescription(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    /**
     * The system recreates a restored fragment through this constructor; onAttach then hands it
     * the activity.
     */
    public FragmentDescription() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_shayari, container, false);
        /* Hide onScreen Keyboard */
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when nothing has focus. The resulting exception is
            // swallowed, so view creation carries on.
            inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {

        }

        // tf is later reapplied with a style, so it must be set before the text views are
        // configured.
        tf = Typeface.createFromAsset(mContext.getAssets(), "SHRUTI.TTF");
        changeFontPref = mContext.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE);

        try {
            // A tracker is built from the global_tracker config. If this fails, only the stack
            // trace is printed and the screen still loads.
            Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
            t.setScreenName(mActivity.getString(R.string.detail_activity));
            t.send(new HitBuilders.AppViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Computes a SHA digest of each signing certificate of this package and logs it Base64
            // encoded under "HASH KEY". Lookup or digest failures are ignored.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HASH KEY", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {

        }
        /* Ads */
        ads = (AdView) v.findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        ads.loadAd(adRequest);

        // The listener shows the banner only once an ad has loaded and hides it again on failure.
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
        // Starts hidden so an empty banner takes no space until onAdLoaded fires.
        ads.setVisibility(View.GONE);

        CC = new CommonClass(mContext, mActivity);
        DB = new DatabaseHelper(mContext);

        svDetail = (ScrollView) v.findViewById(R.id.sv);
        svDetail.smoothScrollTo(0, 0);

        tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
        tvCategoryTitle.setTypeface(tf);
        tvCategoryTitle.setSelected(true);
        tvDetail = (TextView) v.findViewById(R.id.tvDescription);
        tvDetail.setTypeface(tf);
        tvPosition = (TextView) v.findViewById(R.id.tvPosition);
        tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);


        // FontSize is stored in pixels, matching the getTextSize steps in onOptionsItemSelected.
        // With no saved value, the text is 35 px.
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, changeFontPref.getFloat("FontSize", 35));
        tvDetail.setGravity(changeFontPref.getInt("FontAlignment", Gravity.CENTER));
        // Adds 1 px of extra spacing and uses the saved multiplier (1, 2 or 3 from the menu) as
        // the line-height factor.
        tvDetail.setLineSpacing(1, changeFontPref.getInt("TextLineSpacing", 1));


        tvDetail.setTypeface(tf, changeFontPref.getInt("TextStyle", Typeface.NORMAL));

        btnNext = (ImageView) v.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(this);
        btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
        btnFavorite.setOnClickListener(this);
        setHasOptionsMenu(true);

        registerForContextMenu(v);
        try {
            allId = DB.getAllDetailID();
            // Restores the saved index and clamps it to the list: with 10 ids, a saved 12 becomes
            // 9 and a saved -1 becomes 0. With no ids the index becomes -1, allId.get throws, and
            // the catch leaves the views empty.
            pageStatus = changeFontPref.getInt("Position", 0);

            if (pageStatus >= allId.size()) {
                pageStatus = allId.size() - 1;
            } else if (pageStatus < 0) {
                pageStatus = 0;
            }

            display(allId.get(pageStatus), -500.0f, 500.0f, "Next");

            // After the restored record is shown, the saved Position is the clamped index on
            // screen, so reopening shows the same record.
            changeFontPref.edit().putInt("Position", pageStatus).commit();

        } catch (Exception ignored) {

        }
        return v;
    }

    /**
     * Moves forward one record if one exists. It stores the new index, so the next onCreateView
     * resumes on it. At the end of the list only a warning toast is shown.
     */
    public void next() {
        if (pageStatus + 1 < allId.size()) {
            pageStatus = pageStatus + 1;

            changeFontPref.edit().putInt("Position", pageStatus).commit();
            display(allId.get(pageStatus), -500.0f, 500.0f, "Next");
        } else {
            CC.toastMessage(getString(R.string.msg_already_last), R.drawable.ic_warning);
        }
    }

    /**
     * Mirror of next. At index 0 it only shows a warning; otherwise it steps back, stores the new
     * index, and slides the text in from the left. Example: from index 5 it shows 4 and saves 4.
     */
    public void previous() {
        if (pageStatus - 1 >= 0) {

            pageStatus = pageStatus - 1;

            changeFontPref.edit().putInt("Position", pageStatus).commit();
            display(allId.get(pageStatus), 500.0f, -500.0f, "Previous");
        } else {
            CC.toastMessage(getString(R.string.msg_already_first), R.drawable.ic_warning);
        }
    }

    /**
     * Loads the record by database id, scrolls to the top and slides the detail text horizontally
     * from Position to its resting place over one second. next passes 500, so text enters from the
     * right; previous passes -500. The counter reads pageStatus, so callers must update it first.
     */
    public void display(int Id, float titlePosition, float Position, String via) {
        Data = DB.getDetail(Id);

        svDetail.smoothScrollTo(0, 0);
        tvCategoryTitle.setText(Data.getCategory().trim());

        Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
        detailAnim.setDuration(1000);
        detailAnim.setFillAfter(true);
        tvDetail.setText(Data.getDetail().trim());
        tvDetail.setAnimation(detailAnim);

        // The counter runs fade_in on "Next" and fade_out on "Previous". Any other via value
        // leaves the counter text unchanged.
        if (via.equalsIgnoreCase("Next")) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
            tvPosition.setText("" + (pageStatus + 1));
            tvPosition.setAnimation(animationFadeIn);
        } else if (via.equalsIgnoreCase("Previous")) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
            tvPosition.setText("" + (pageStatus + 1));
            tvPosition.setAnimation(animationFadeOut);
        }


        // The total comes from a separate count query, not from allId.size().
        tvTotalPosition.setText(" of " + DB.getDetailCount());

        // Rebuilt for each record for the share menu items, as the category, " :", a newline, then
        // the detail.
        shareMessage = Data.getCategory().trim() + " :\n" + Data.getDetail().trim();
        setFavoriteIcon(Data.getFavourite());
        Log.i("DETAIL", "\nID:" + Data.getId() + "\nSUB: " + Data.getCategory().trim() + "\nDETAIL: " + Data.getDetail().trim());
    }

    /**
     * Any status other than FAVOURITE_INACTIVE shows the button selected.
     */
    public void setFavoriteIcon(int status) {
        if (status == Detail.FAVOURITE_INACTIVE) {
            btnFavorite.setSelected(false);
        } else {
            btnFavorite.setSelected(true);
        }
    }

    /**
     * Inflates the jokes_detail menu with the activity's inflater, then passes the menu and
     * inflater to the base callback.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = mActivity.getMenuInflater();
        inflater.inflate(R.menu.jokes_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        float textSizeIncrease, textSizeDecrease;
        switch (item.getItemId()) {
            case R.id.action_copy:
                analyticEventHit("Action", "Copy");
                // Copies the detail, then " - ", then the category title, both trimmed. This is
                // the reverse of the order in shareMessage.
                CC.copy(tvDetail.getText().toString().trim() + " - " + tvCategoryTitle.getText().toString().trim());
                break;
            case R.id.menu_facebook:
                analyticEventHit("Share", "Facebook");
                // Facebook sharing hands the text to ActivityDummyFBShare under the "ShareData"
                // extra, and only when CC.isOnline reports a connection.
                if (CC.isOnline()) {
                    try {
                        shareFB = shareMessage;
                        Intent i = new Intent(getActivity(), ActivityDummyFBShare.class);
                        i.putExtra("ShareData", shareFB);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
                }
                break;
            case R.id.menu_whatsapp:
                analyticEventHit("Share", "WhatsApp");
                CC.whatsApp(shareMessage);
                break;
            case R.id.menu_google_plus:
                analyticEventHit("Share", "GooglePlus");
                CC.googlePlus(shareMessage);
                break;
            case R.id.menu_twitter:
                analyticEventHit("Share", "Twitter");
                CC.twitter(shareMessage);
                break;
            case R.id.menu_email:
                analyticEventHit("Share", "Email");
                CC.email(shareMessage);
                break;
            case R.id.menu_sms:
                analyticEventHit("Share", "Message");
                CC.sms(shareMessage);
                break;
            case R.id.menu_increment:
                analyticEventHit("Setting_Text_Size", "TextIncrease");

                // Steps 3 px up from the current pixel size, so 35 becomes 38. The new size is
                // saved before it is applied, so it survives the next onCreateView.
                textSizeIncrease = tvDetail.getTextSize() + 3;
                changeFontPref.edit().putFloat("FontSize", textSizeIncrease).commit();
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeIncrease);
                break;
            case R.id.menu_decrement:
                analyticEventHit("Setting_Text_Size", "TextDecrease");

                // Steps 3 px down in the same way, so 35 becomes 32, and the new size is saved
                // under FontSize.
                textSizeDecrease = tvDetail.getTextSize() - 3;
                changeFontPref.edit().putFloat("FontSize", textSizeDecrease).commit();
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDecrease);
                break;
            case R.id.menu_left:
                analyticEventHit("Setting_Text_Alignment", "LeftAlign");

                // Each alignment, spacing and style case applies the setting to tvDetail and saves
                // it under the key onCreateView reads, so the choice persists.
                tvDetail.setGravity(Gravity.LEFT);
                changeFontPref.edit().putInt("FontAlignment", Gravity.LEFT).commit();
                break;
            case R.id.menu_center:
                analyticEventHit("Setting_Text_Alignment", "CenterAlign");

                tvDetail.setGravity(Gravity.CENTER);
                changeFontPref.edit().putInt("FontAlignment", Gravity.CENTER).commit();
                break;
            case R.id.menu_right:
                analyticEventHit("Setting_Text_Alignment", "RightAlign");

                tvDetail.setGravity(Gravity.RIGHT);
                changeFontPref.edit().putInt("FontAlignment", Gravity.RIGHT).commit();
                break;
            case R.id.menu_single:
                analyticEventHit("Setting_Line_Spacing", "SingleLine");

                tvDetail.setLineSpacing(1, 1);
                changeFontPref.edit().putInt("TextLineSpacing", 1).commit();
                break;
            case R.id.menu_double:
                analyticEventHit("Setting_Line_Spacing", "DoubleLine");

                tvDetail.setLineSpacing(1, 2);
                changeFontPref.edit().putInt("TextLineSpacing", 2).commit();
                break;
            case R.id.menu_multiple:
                analyticEventHit("Setting_Line_Spacing", "MultipleLine");

                tvDetail.setLineSpacing(1, 3);
                changeFontPref.edit().putInt("TextLineSpacing", 3).commit();
                break;
            case R.id.menu_normal:
                analyticEventHit("Setting_Text_Style", "NormalText");

                tvDetail.setTypeface(tf, Typeface.NORMAL);
                changeFontPref.edit().putInt("TextStyle", Typeface.NORMAL).commit();
                break;
            case R.id.menu_bold:
                analyticEventHit("Setting_Text_Style", "BoldText");

                tvDetail.setTypeface(tf, Typeface.BOLD);
                changeFontPref.edit().putInt("TextStyle", Typeface.BOLD).commit();
                break;
            case R.id.menu_italic:
                analyticEventHit("Setting_Text_Style", "ItalicText");

                tvDetail.setTypeface(tf, Typeface.ITALIC);
                changeFontPref.edit().putInt("TextStyle", Typeface.ITALIC).commit();
                break;
            case R.id.menu_bold_italic:
                analyticEventHit("Setting_Text_Style", "BoldItalicText");

                tvDetail.setTypeface(tf, Typeface.BOLD_ITALIC);
                changeFontPref.edit().putInt("TextStyle", Typeface.BOLD_ITALIC).commit();
                break;
        }
        // After handling, the result always comes from the base class, whichever item matched.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends an event hit with the detail_name category and the given action and label, tagged with
     * the detail_activity screen name. A new tracker is created for each hit.
     */
    public void analyticEventHit(String hitAction, String hitLabel) {
        Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
        t.setScreenName(mActivity.getString(R.string.detail_activity));
        t.send(new HitBuilders.EventBuilder().
                setCategory(mActivity.getString(R.string.detail_name)).
                setAction(hitAction).
                setLabel(hitLabel).build());
    }

    /**
     * Each footer button logs an analytics event, then navigates or toggles the favourite.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrevious:
                analyticEventHit("Footer", "Previous");

                previous();
                break;
            case R.id.btnFavourite:
                analyticEventHit("Footer", "Favorite");

                // Flips the favourite flag on the in-memory record, writes it through
                // DB.setFavourite and updates the button to match. With no record loaded by
                // display the tap does nothing.
                if (Data == null) {
                    break;
                }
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
                analyticEventHit("Footer", "Next");

                next();
                break;
        }
    }

    /**
     * The lifecycle callbacks below only delegate to the base class. Navigation state persists
     * through the preference commits made in next, previous and onCreateView.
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
