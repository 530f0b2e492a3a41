/*
 * Shows one joke at a time, chosen through DatabaseHelper's random id, with a Next button, a
 * favourite toggle, share and copy actions, and menu items for text size, alignment, line spacing
 * and style. onCreateView builds the views, reapplies the text settings saved in the
 * FontSettingPref preferences and shows the first record. After that, next() and display() replace
 * the record held in Data. Data, shareMessage and the views are shared state, so display must have
 * run before the menu or the Favourite button reads them. Every user action also sends an
 * analytics event.
 */
package gujarati.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class FragmentRandomDescription extends Fragment implements View.OnClickListener
{
	Activity mActivity;
	Context mContext;

	AdView ads;
	SharedPreferences changeFontPref;
	Typeface tf;
	private CommonClass CC;
	private DatabaseHelper DB;
	private Detail Data;

	private ScrollView svDetail;
	private TextView tvCategoryTitle,tvDetail;
	private ImageView btnNext,btnPrevious,btnFavorite;
	private TextView tvPosition,tvTotalPosition;

	private String shareMessage,shareFB;

	/**
	 * Stores both references for use in onCreateView and later callbacks. They must be non-null,
	 * because getAssets, getSystemService and getSharedPreferences are called on them without
	 * checks.
	 */
	public FragmentRandomDescription(Activity activity, Context context)
	{
		mActivity = activity;
		mContext = context;
	}
	// The system recreates a restored fragment through this constructor; onAttach then hands it
	// the activity.
	public FragmentRandomDescription()
	{
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.activity_shayari, container, false);

		//getting default font
		tf = Typeface.createFromAsset(mContext.getAssets(), "SHRUTI.TTF");
		//closing keyboard
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus can return null when nothing has focus; the resulting exception is
		// swallowed so the screen still builds.
		try{inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);}catch(Exception e){}

		//getting settings preference
		changeFontPref = mContext.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE);

		//setting analytics header
		try
		{
			// Any failure while sending the screen-view hit is caught and printed, so analytics
			// cannot stop the view from being created.
			Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
			t.setScreenName(mActivity.getString(R.string.random_activity)); 
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		catch(Exception e){e.printStackTrace();}

		//setting advertisements
		ads = (AdView) v.findViewById(R.id.ads);
		ads.loadAd(new AdRequest.Builder().build());
		// The ad stays hidden until a load succeeds and is hidden again if a load fails, so no
		// empty ad space is shown.
		ads.setAdListener(new AdListener() 
		{
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);ads.setVisibility(View.GONE);
			}
			public void onAdLoaded() {
				super.onAdLoaded();ads.setVisibility(View.VISIBLE);
			}
		});
		ads.setVisibility(View.GONE);

		//initializing objects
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

		// Saved values are reapplied here. Size is in pixels because the menu stores what
		// getTextSize() returns, which is pixels. Spacing is the stored 1, 2 or 3, used as the
		// multiplier with one extra pixel added. Defaults are 35px, centred, single spacing and
		// normal style.
		tvDetail.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, changeFontPref.getFloat("FontSize",35.0f));
		tvDetail.setGravity(changeFontPref.getInt("FontAlignment",Gravity.CENTER));
		tvDetail.setLineSpacing(1.0f, changeFontPref.getInt("TextLineSpacing",1));
		tvDetail.setTypeface(tf,changeFontPref.getInt("TextStyle", Typeface.NORMAL));

		btnNext = (ImageView) v.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
		// Random mode only moves forward, so the Previous button is hidden and never gets a
		// listener.
		btnPrevious.setVisibility(View.GONE);
		btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
		btnFavorite.setOnClickListener(this);

		// Needed so this fragment takes part in building and handling the options menu.
		setHasOptionsMenu(true);
		registerForContextMenu(v);

		//Look is completed, working on body part
		try
		{
			// Shows the first record; any exception here, for example from the database, is
			// printed and the view is still returned.
			display(DB.getRandomId(), -500f, 500f,"Next");
		}
		catch(Exception e){e.printStackTrace();}

		return v;
	}

	/**
	 * Moves forward only while getRandomCount() returns more than zero; at zero a warning toast is
	 * shown and the current record stays on screen.
	 */
	public void next()//calling next detail
	{
		//if last page return warning else return next page
		if(DB.getRandomCount()>0)display(DB.getRandomId(), -500f, 500f,"Next");
		else CC.toastMessage(getString(R.string.msg_already_last), R.drawable.ic_warning);
	}

	//display designs 
	public void display(int Id,float titlePosition,float Position,String via)
	{
		// Loads the record for Id into Data, which every later step, the share items and the
		// Favourite button read.
		Data = DB.getDetail(Id);//setting First record

		svDetail.smoothScrollTo(0, 0);
		tvCategoryTitle.setText(Data.getCategory().trim());

		// Example: next() passes 500f, so the text starts 500px to the right and slides to its
		// place over 1000 ms; fill-after keeps it there when the animation ends.
		Animation DetailAnim = new TranslateAnimation(Position, 0, 0, 0);
		DetailAnim.setDuration(1000);
		DetailAnim.setFillAfter(true);
		tvDetail.setText(Data.getDetail().trim());
		tvDetail.setAnimation(DetailAnim);

		tvPosition.setText("Remaining Jokes");
		Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
		// The count is read before setRandomStatus below marks this record, and one is subtracted
		// from it; a count of 10 shows " 9".
		tvTotalPosition.setText(" "+(DB.getRandomCount()-1));
		tvTotalPosition.setAnimation(animationFadeIn);

		// Built once per record so every share menu item sends the same category-and-text string.
		shareMessage = Data.getCategory().trim()+" :\n"+Data.getDetail().trim();
		setFavoriteIcon(Data.getFavourite());//Favourite status icon setting
		setRandomStatus(Data.getRandomStatus());//Random status setting
		Log.i("Data","\nID:"+Data.getId()+"\nSUB: "+Data.getCategory().trim()+"\nDETAIL: "+Data.getDetail().trim());//testing data
	}

	//setting header bar icon
	@SuppressWarnings("deprecation")
	public void setFavoriteIcon(int status)//for front end look of favourite
	{
		//selected state follows the favourite status
		if(status==Detail.FAVOURITE_INACTIVE)btnFavorite.setSelected(false);else btnFavorite.setSelected(true);
	}
	/**
	 * Marks the shown record only when its status equals Detail.FAVOURITE_INACTIVE, writing
	 * FAVOURITE_ACTIVE to Data and then to the database; an already marked record causes no write.
	 * Relies on Data having been set by display.
	 */
	public void setRandomStatus(int status)//marks the record as already shown in random mode
	{
		if(status==Detail.FAVOURITE_INACTIVE)
		{
			Data.setRandomStatus(Detail.FAVOURITE_ACTIVE);
			DB.setRandomStatus(Data);
		}
	}

	/**
	 * Inflates jokes_detail with the activity's menu inflater, then passes the menu on to the
	 * fragment's two-argument super method.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = mActivity.getMenuInflater();
		inflater.inflate(R.menu.jokes_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_copy:
				analyticEventHit("Action","Copy");
				// Copies the text first and the category second, joined by a dash, which is the
				// reverse of the order used in shareMessage.
				CC.copy(tvDetail.getText().toString().trim()+" - "+tvCategoryTitle.getText().toString().trim());
				break;
			case R.id.menu_facebook:
				analyticEventHit("Share","Facebook");
				// Facebook sharing opens ActivityDummyFBShare with the message in the ShareData
				// extra only when CC reports a connection; otherwise a no-internet toast is shown.
				if (CC.isOnline())
				{
					try
					{
						//Using custom facebook share
						shareFB = shareMessage;
						Intent i = new Intent(getActivity(), ActivityDummyFBShare.class);
						i.putExtra("ShareData", shareFB);
						startActivity(i);
					}
					catch (Exception e){e.printStackTrace();}
				}
				else CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
				break;
			case R.id.menu_google_plus:
				analyticEventHit("Share","GooglePlus");
				CC.googlePlus(shareMessage);break;
			case R.id.menu_whatsapp:
				analyticEventHit("Share","WhatsApp");
				CC.whatsApp(shareMessage);break;
			case R.id.menu_twitter:
				analyticEventHit("Share","Twitter");
				CC.twitter(shareMessage);break;
			case R.id.menu_email:
				analyticEventHit("Share","Email");
				CC.email(shareMessage);break;
			case R.id.menu_sms:
				analyticEventHit("Share","Message");
				CC.sms(shareMessage);break;
			case R.id.menu_increment:
				analyticEventHit("Setting_Text_Size","TextIncrease");
				// getTextSize() returns pixels, so 35px becomes 38px. The new size is saved first
				// and then applied in pixels, matching how onCreateView reads it back.
				float textSizeIncrease = (tvDetail.getTextSize()+3.0f);
				changeFontPref.edit().putFloat("FontSize", textSizeIncrease).commit();
				tvDetail.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSizeIncrease);
				break;
			case R.id.menu_decrement:
				analyticEventHit("Setting_Text_Size","TextDecrease");
				// Each tap subtracts 3px from the current pixel size, for example 35 to 32, and
				// saves the result.
				float textSizeDecrease = (tvDetail.getTextSize()-3.0f);
				changeFontPref.edit().putFloat("FontSize", textSizeDecrease).commit();
				tvDetail.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSizeDecrease);
			break;
			case R.id.menu_left:
				analyticEventHit("Setting_Text_Alignment","LeftAlign");
				tvDetail.setGravity(Gravity.LEFT);
				// Each alignment choice is applied at once and saved, so onCreateView restores it
				// the next time.
				changeFontPref.edit().putInt("FontAlignment", Gravity.LEFT).commit();
				break;
			case R.id.menu_center:
				analyticEventHit("Setting_Text_Alignment","CenterAlign");
				tvDetail.setGravity(Gravity.CENTER);
				changeFontPref.edit().putInt("FontAlignment", Gravity.CENTER).commit();
				break;
			case R.id.menu_right:
				analyticEventHit("Setting_Text_Alignment","RightAlign");
				tvDetail.setGravity(Gravity.RIGHT);
				changeFontPref.edit().putInt("FontAlignment", Gravity.RIGHT).commit();
				break;
			case R.id.menu_single:
				analyticEventHit("Setting_Line_Spacing","SingleLine");
				tvDetail.setLineSpacing(1.0f, 1.0f);
				// The stored int is the line-spacing multiplier; onCreateView passes it back with
				// the same 1px extra.
				changeFontPref.edit().putInt("TextLineSpacing", 1).commit();
				break;
			case R.id.menu_double:
				analyticEventHit("Setting_Line_Spacing","DoubleLine");
				tvDetail.setLineSpacing(1.0f, 2.0f);
				changeFontPref.edit().putInt("TextLineSpacing", 2).commit();
				break;
			case R.id.menu_multiple:
				analyticEventHit("Setting_Line_Spacing","MultipleLine");
				tvDetail.setLineSpacing(1.0f, 3.0f);
				changeFontPref.edit().putInt("TextLineSpacing", 3).commit();
				break;
			case R.id.menu_normal:
				analyticEventHit("Setting_Text_Style","NormalText");
				tvDetail.setTypeface(tf,Typeface.NORMAL);
				// The style constant is saved as an int and reapplied with the same typeface in
				// onCreateView.
				changeFontPref.edit().putInt("TextStyle", Typeface.NORMAL).commit();
				break;
			case R.id.menu_bold:
				analyticEventHit("Setting_Text_Style","BoldText");
				tvDetail.setTypeface(tf,Typeface.BOLD);
				changeFontPref.edit().putInt("TextStyle", Typeface.BOLD).commit();
				break;
			case R.id.menu_italic:
				analyticEventHit("Setting_Text_Style","ItalicText");
				tvDetail.setTypeface(tf,Typeface.ITALIC);
				changeFontPref.edit().putInt("TextStyle", Typeface.ITALIC).commit();
				break;
			case R.id.menu_bold_italic:
				analyticEventHit("Setting_Text_Style","BoldItalicText");
				tvDetail.setTypeface(tf,Typeface.BOLD_ITALIC);
				changeFontPref.edit().putInt("TextStyle", Typeface.BOLD_ITALIC).commit();
				break;
			default:break;
		}
		// Items handled above still fall through to the super call, whose result is returned.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds a new tracker for every event, tags it with the random screen name and sends a
	 * category/action/label event. Unlike the screen-view hit, it is not wrapped in try/catch, so
	 * an exception reaches the caller.
	 */
	public void analyticEventHit(String hitAction,String hitLabel)
	{
		Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
		t.setScreenName(mActivity.getString(R.string.random_activity)); 
		t.send(new HitBuilders.EventBuilder()
		  .setCategory(mActivity.getString(R.string.random_name))
		  .setAction(hitAction)
		  .setLabel(hitLabel)
		  .build());
	}

	@Override
	public void onClick(View v)
	{
		//footer button clicking options
		switch (v.getId())
		{
			case R.id.btnFavourite:
				analyticEventHit("Footer","Favourite");
				// Toggles by reading Data's status: the icon, Data and the database are all set to
				// the opposite value, so the three stay in step. Data must be non-null, as set by
				// display.
				if(Data.getFavourite()==Detail.FAVOURITE_INACTIVE)//checks favourite status and toggle icon
				{
					btnFavorite.setSelected(true);
					Data.setFavourite(Detail.FAVOURITE_ACTIVE);
					DB.setFavourite(Data);//setting database for favourite
					CC.toastMessage(getString(R.string.msg_favourite_added), R.drawable.ic_success);
				}
				else
				{
					btnFavorite.setSelected(false);
					Data.setFavourite(Detail.FAVOURITE_INACTIVE);
					DB.setFavourite(Data);//setting database for favourite
					CC.toastMessage(getString(R.string.msg_favourite_remove), R.drawable.ic_success);
				}
				break;
			case R.id.btnNext:
				analyticEventHit("Footer","Next");
				next();
				break;
			default:
				break;
		}
	}

	/**
	 * These lifecycle overrides only call super.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
