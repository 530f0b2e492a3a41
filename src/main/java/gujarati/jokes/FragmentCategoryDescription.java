/*
 * Shows the jokes of one category one at a time. The "category_item" argument indexes the list
 * from getCategoryList, and getCategoryID turns that category into the ids held in allId. pos
 * indexes allId and is saved per category in the FontSettingPref preferences, which also hold the
 * text size, alignment, line spacing and style. next and previous move pos, save it and call
 * display, which loads the Detail, animates it and sets the counter and share text. The footer
 * buttons reach these through onClick, the options menu copies or shares shareMessage or changes a
 * text setting that onCreateView reads back, and most actions also send an analytics event.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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

public class FragmentCategoryDescription extends Fragment implements OnClickListener
{
	/**
	 * These views are found in onCreateView, and display and the menu handlers use them
	 * afterwards.
	 */
	private ScrollView svDetail;
	private TextView tvCategoryTitle,tvDetail,tvPosition,tvTotalPosition;
	private ImageView btnNext,btnPrevious,btnFavorite;
	private int categoryItem;
	private ArrayList<String> dataList;
	private ArrayList<Integer> allId;
    /**
     * The Detail currently shown; it stays null until display runs, and the favourite button
     * checks for that.
     */
    private Detail Data;
    private CommonClass CC;
	private DatabaseHelper DB;
	/**
	 * Zero-based index into allId; the counter shows pos+1.
	 */
	private int pos = 0;
	private String shareMessage,shareFB;
	Typeface tf;
	/**
	 * One preference file holds both the display settings and the "Position"+category keys.
	 */
	SharedPreferences changeFontPref;
	AdView ads;
	Activity mActivity;
	Context mContext;
	/**
	 * Stores the given activity and context; onAttach replaces both with the attaching activity.
	 */
	public FragmentCategoryDescription(Activity activity,Context context)
	{
		allId = new ArrayList<Integer>();
		this.mActivity=activity;
		this.mContext=context;
	}

	// The system recreates a restored fragment through this constructor; onAttach then hands it
	// the activity.
	public FragmentCategoryDescription()
	{
		allId = new ArrayList<Integer>();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.mActivity=activity;
		this.mContext=activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
	{
	 	View v = inflater.inflate(R.layout.activity_shayari, container, false);
	 	InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			try
			{
				// getCurrentFocus can return null, in which case the exception is swallowed and
				// nothing is hidden.
				inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);			
			}
			catch(Exception e){}
			
			tf = Typeface.createFromAsset(mContext.getAssets(),"SHRUTI.TTF");
			changeFontPref = mContext.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE);
			// The fragment must be created with arguments holding "category_item"; getArguments
			// returns null otherwise.
			categoryItem = this.getArguments().getInt("category_item");
			try
		    {
		            // Get tracker.
		            Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
		            // Set screen name.
		            t.setScreenName(mActivity.getString(R.string.category_activity));
		            // Send a screen view.
		            t.send(new HitBuilders.AppViewBuilder().build());
		    }catch(Exception e){e.printStackTrace();}
			
			//Load Banner Ads.
			ads = (AdView) v.findViewById(R.id.ads);
			ads.loadAd(new AdRequest.Builder().build());
			ads.setAdListener(new AdListener()
			{
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
					super.onAdFailedToLoad(errorCode);
					ads.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					ads.setVisibility(View.VISIBLE);
				}
			});
			ads.setVisibility(View.GONE);
			
			CC = new CommonClass(mContext, mActivity);
			DB = new DatabaseHelper(mContext);
			dataList = DB.getCategoryList();

			svDetail = (ScrollView) v.findViewById(R.id.sv);
			svDetail.smoothScrollTo(0, 0);
			
			tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
			tvCategoryTitle.setTypeface(tf);
			tvCategoryTitle.setSelected(true);
			
			tvDetail = (TextView) v.findViewById(R.id.tvDescription);
			tvDetail.setTypeface(tf);
			
			// Showing Position
			tvPosition = (TextView) v.findViewById(R.id.tvPosition);
			tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);
			
			// The stored size is in pixels, with 35 px as the default before any change.
			tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,changeFontPref.getFloat("FontSize", 35));
			tvDetail.setGravity(changeFontPref.getInt("FontAlignment", Gravity.CENTER));
			// The stored value is the line-spacing multiplier (1, 2 or 3) written by the spacing
			// menu items, with 1 px extra spacing.
			tvDetail.setLineSpacing(1, changeFontPref.getInt("TextLineSpacing", 1));
			tvDetail.setTypeface(tf, changeFontPref.getInt("TextStyle", Typeface.NORMAL));
			
			// defining footer controller
			btnNext = (ImageView) v.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(this);
			
			btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
			btnPrevious.setOnClickListener(this);
			
			btnFavorite = (ImageView)v.findViewById(R.id.btnFavourite);
			btnFavorite.setOnClickListener(this);
			
		setHasOptionsMenu(true);
		registerForContextMenu(v);
		  
		try
		{
			// The saved position is clamped into range, for example a saved 12 with 10 ids becomes
			// 9. An empty category makes pos -1, so allId.get throws, the catch swallows it, and
			// nothing is shown.
			allId = DB.getCategoryID(dataList.get(categoryItem));
			pos = changeFontPref.getInt("Position"+categoryItem, 0); 
			
			if(pos >= allId.size())
			{
				pos=allId.size()-1;
			}
			else if(pos < 0)
			{
				pos = 0;
			}
			
			Log.i("Size", String.valueOf(allId.size()));
			// Each category keeps its own position key, "Position" plus the category index. The
			// value written is the shown item, so reopening the category shows it again.
			display(allId.get(pos), -500, 500, "Next");
			//Set the previous position on change font size 
			changeFontPref.edit().putInt("Position"+categoryItem, pos).commit();
		}
		catch(Exception e){}
		return v;
	}
	
	public void next()
    {
    	// Example: with 5 ids and pos 4, 5 is not below 5, so the last-item toast shows and pos
    	// stays 4.
    	if(pos+1 < allId.size())
    	{
    		pos++;
    		// Stores the shown pos.
    		changeFontPref.edit().putInt("Position"+categoryItem, pos).commit();
    		display(allId.get(pos),-500,500,"Next");
    	}	
    	else
    	{
    		CC.toastMessage(getString(R.string.msg_already_last), R.drawable.ic_warning);
    	}
    }
    
    public void previous()
    {
    	// At pos 0 the first-item toast shows instead of moving.
    	if(pos-1 >= 0)
    	{
    		pos--;
    		// Stores the shown pos, mirroring next().
    		changeFontPref.edit().putInt("Position"+categoryItem, pos).commit();
    		display(allId.get(pos), 500, -500, "Previous");
    	}
    	else
    	{
    		CC.toastMessage(getString(R.string.msg_already_first), R.drawable.ic_warning);
    	}
    }
    
	/**
	 * Position is the x offset the text slides in from: -500 for Next and 500 for Previous. The
	 * counter fades in on Next and fades out on Previous; any other via value leaves it unchanged.
	 */
	public void display(int Id, float titlePosition, float Position, String via) 
	{
		Data = DB.getDetail(Id);
		svDetail.smoothScrollTo(0,0);
		tvCategoryTitle.setText(Data.getCategory().trim());
		Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
		detailAnim.setDuration(1000);
		// setFillAfter keeps the text where the animation ends, at offset 0.
		detailAnim.setFillAfter(true);
		tvDetail.setText(Data.getDetail().trim());
		tvDetail.setAnimation(detailAnim);

		if(via.equalsIgnoreCase("Next"))
		{
			Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
			tvPosition.setText(""+(pos+1));
			tvPosition.setAnimation(animationFadeIn);
		}
		else if(via.equalsIgnoreCase("Previous"))
		{
			Animation animationFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
			tvPosition.setText(""+(pos+1));
			tvPosition.setAnimation(animationFadeOut);
		}
		
		// Together with tvPosition this reads, for example, "3 of 10".
		tvTotalPosition.setText(" of "+allId.size());
		
		// The share text used by the menu items below, as category, " :", a line break and the
		// joke.
		shareMessage  = Data.getCategory().trim() + " :\n" + Data.getDetail().trim();
		setFavoriteIcon(Data.getFavourite());
		Log.i("DETAIL", "\nID:" + Data.getId() + "\nSUB: " + Data.getCategory().trim() + "\nDETAIL: " + Data.getDetail().trim());
	}

	public void setFavoriteIcon(int status)
    {
    	// Any status other than FAVOURITE_INACTIVE shows the button as selected.
    	if(status == Detail.FAVOURITE_INACTIVE)
    	{
    		btnFavorite.setSelected(false);
    	}
    	else
    	{
    		btnFavorite.setSelected(true);
    	}
    }
    
    public boolean onCreateOptionsMenu (Menu menu)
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
	 				// Copies the joke, " - " and then the category title.
	 				CC.copy(tvDetail.getText().toString().trim()+" - "+tvCategoryTitle.getText().toString().trim());
	 				break;
   	 
	 			case R.id.menu_facebook:
	 				analyticEventHit("Share","Facebook");
	 				// Facebook sharing goes through ActivityDummyFBShare with the share text in
	 				// "ShareData", and only when CC.isOnline() is true.
	 				if(CC.isOnline())
	 				{
	 					try
	 					{
	 						shareFB = shareMessage;
			 				Intent i = new Intent(getActivity(), ActivityDummyFBShare.class);
			 				i.putExtra("ShareData", shareFB);
			 				startActivity(i);
	 					}catch(Exception e){e.printStackTrace();}
	 				}
	 				else
	 				{
	 					CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
	 				}
	 				break;
	 			case  R.id.menu_google_plus:
	 				analyticEventHit("Share","GooglePlus");
	 				CC.googlePlus(shareMessage);
	 				break;
	 				
	 			case R.id.menu_whatsapp:
	 				analyticEventHit("Share","WhatsApp");
	 				CC.whatsApp(shareMessage);
	 				break;
   
			 	case R.id.menu_twitter:
	 				analyticEventHit("Share","Twitter");
	 				CC.twitter(shareMessage);
	 				break;

			 	case R.id.menu_email:
	 				analyticEventHit("Share","Email");
	 				CC.email(shareMessage);
	 				break;

			 	case R.id.menu_sms:
	 				analyticEventHit("Share","Message");
	 				CC.sms(shareMessage);
	 				break;
	 				
			 	case R.id.menu_increment:
			 		analyticEventHit("Setting_Text_Size","TextIncrease");
				/* Increase Font */
				float textSizeIncrease = tvDetail.getTextSize() + 3;
				changeFontPref.edit().putFloat("FontSize", textSizeIncrease).commit();
				tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeIncrease);
				break;

			 	case R.id.menu_decrement:
			 		analyticEventHit("Setting_Text_Size","TextDecrease");
				/* Decrease Font */
				float textSizeDecrease = tvDetail.getTextSize() - 3;
				changeFontPref.edit().putFloat("FontSize", textSizeDecrease).commit();
				tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeDecrease);
				break;

			 	case R.id.menu_left:
				analyticEventHit("Setting_Text_Alignment","LeftAlign");
				/* Left Align */
				tvDetail.setGravity(Gravity.LEFT);
				// The saved gravity is read back in onCreateView, with CENTER as the default.
				changeFontPref.edit().putInt("FontAlignment", Gravity.LEFT).commit();
				break;

			 	case R.id.menu_center:
				analyticEventHit("Setting_Text_Alignment","CenterAlign");
				/* Center Align */
				tvDetail.setGravity(Gravity.CENTER);
				changeFontPref.edit().putInt("FontAlignment", Gravity.CENTER).commit();
				break;
				
			 	case R.id.menu_right:
			 		analyticEventHit("Setting_Text_Alignment","RightAlign");
				/* Right Align */
				tvDetail.setGravity(Gravity.RIGHT);
				changeFontPref.edit().putInt("FontAlignment", Gravity.RIGHT).commit();
				break;

			 	case R.id.menu_single:
			 		analyticEventHit("Setting_Line_Spacing","SingleLine");
				/* Single line spacing */
				tvDetail.setLineSpacing((float) 1, (float) 1);
				// The multipliers 1, 2 and 3 saved here are the values onCreateView passes back to
				// setLineSpacing.
				changeFontPref.edit().putInt("TextLineSpacing", 1).commit();
				break;
				
			 	case R.id.menu_double:
			 		analyticEventHit("Setting_Line_Spacing","DoubleLine");
				/* Double line spacing */
				tvDetail.setLineSpacing((float) 1, (float)2);
				changeFontPref.edit().putInt("TextLineSpacing", 2).commit();
				break;
				
			 	case R.id.menu_multiple:
			 		analyticEventHit("Setting_Line_Spacing","MultipleLine");
				/* Multiple line spacing */
				tvDetail.setLineSpacing((float) 1, (float)3);
				changeFontPref.edit().putInt("TextLineSpacing", 3).commit();
				break;
				
			 	case R.id.menu_normal:
			 		analyticEventHit("Setting_Text_Style","NormalText");
				/* Normal Font */
				tvDetail.setTypeface(tf, Typeface.NORMAL);
				// The saved style is applied on top of the same typeface in onCreateView, with
				// NORMAL as the default.
				changeFontPref.edit().putInt("TextStyle", Typeface.NORMAL).commit();
				break;
				
			 	case R.id.menu_bold:
			 		analyticEventHit("Setting_Text_Style","BoldText");
				/* Bold Font */
				tvDetail.setTypeface(tf, Typeface.BOLD);
				changeFontPref.edit().putInt("TextStyle", Typeface.BOLD).commit();
				break;
				
			 	case R.id.menu_italic:
			 		analyticEventHit("Setting_Text_Style","ItalicText");
				/* Italic Font */
				tvDetail.setTypeface(tf, Typeface.ITALIC);
				changeFontPref.edit().putInt("TextStyle", Typeface.ITALIC).commit();
				break;
				
			 	case R.id.menu_bold_italic:
			 		analyticEventHit("Setting_Text_Style","BoldItalicText");
				/* Bold Italic Font */
				tvDetail.setTypeface(tf, Typeface.BOLD_ITALIC);
				changeFontPref.edit().putInt("TextStyle", Typeface.BOLD_ITALIC).commit();
				break;
   	 }	 
   	 // Each case above falls through to the base handler, and its result is returned.
   	 return super.onOptionsItemSelected(item);
    }
	
    /**
     * Builds a new tracker on each call and sends one event, with the category name resource as
     * its category.
     */
    public void analyticEventHit(String hitAction,String hitLabel)
   	{
   		// Get tracker.
           Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
           // Set screen name.
           t.setScreenName(mActivity.getString(R.string.category_activity));
           // Send an event.
           t.send(new HitBuilders.EventBuilder().setCategory(mActivity.getString(R.string.category_name)).setAction(hitAction).setLabel(hitLabel).build());
   	}
    
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		 	case R.id.btnPrevious:
				analyticEventHit("Footer","Previous");
		 		previous();
		 		break;
		 		
		 	case R.id.btnFavourite:
				analyticEventHit("Footer","Favorite");
		 		// Flips the favourite flag on the shown item, saves it and updates the icon. With
		 		// nothing shown (display() never set Data) the tap does nothing.
		 		if(Data == null)
		 			break;
		 		// The button state, the Detail object and the database row are all changed
		 		// together, so the icon matches what display shows when it later reloads this
		 		// item.
		 		if(Data.getFavourite() == Detail.FAVOURITE_INACTIVE)
	 			{
	 				btnFavorite.setSelected(true);
	 				Data.setFavourite(Detail.FAVOURITE_ACTIVE);
	 				DB.setFavourite(Data);
	 				CC.toastMessage(getString(R.string.msg_favourite_added), R.drawable.ic_success);
	 			}
	 			else
	 			{
	 				btnFavorite.setSelected(false);
	 				Data.setFavourite(Detail.FAVOURITE_INACTIVE);
	 				DB.setFavourite(Data);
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
