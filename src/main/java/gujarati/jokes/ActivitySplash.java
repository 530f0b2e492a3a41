/*
 * Prepares the app's jokes database on start, then opens ActivityMain. On first run it decrypts
 * the bundled database asset into the app's databases folder and stores today's date. On later
 * runs it compares that date with today, and from seven days on it reshuffles every row's position
 * in a background task. Push registration runs only when no push key is stored yet. ActivityMain
 * opens by one of two routes, chosen by DatabaseUpdateStatus: the 2-second timer when no reshuffle
 * starts, or AsyncUpdateDatabase's onPostExecute once the reshuffle ends.
 */
package gujarati.jokes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import gujarati.jokes.database.DatabaseHelper;
import gujarati.jokes.miscellaneous.CommonClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ActivitySplash extends Activity 
{
	
	/**
	 * Filled in onCreate as the parent of the files folder plus "/databases/", so it always ends
	 * in a slash and file names are appended directly.
	 */
	private String DB_PATH = "";
	private String OLD_DB_NAME = "gujarati_pride_jokes_v2.sqlite";
	private String NEW_DB_NAME = DatabaseHelper.DATABASE_NAME;
	/**
	 * Stays true unless a reshuffle starts; false hands the opening of ActivityMain from the timer
	 * to AsyncUpdateDatabase.
	 */
	private boolean DatabaseUpdateStatus = true;
	private DatabaseHelper DB;
	private CommonClass CC;
	private CountDownTimer timer;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		DB_PATH = getFilesDir().getParent()+"/databases/";
		CC = new CommonClass(getApplicationContext(), ActivitySplash.this);
		DB = new DatabaseHelper(getApplicationContext());
		
		// Get tracker.
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		// Set screen name.
		t.setScreenName(getString(R.string.splash_activity));
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());	
		
		//Register GCM Service
		 try
		 {
			 if(CC.getSessionPushKey() == null || CC.getSessionPushKey().length() <= 0)
			 {
				 RegisterWithGCM();
			 }
		 }catch(Exception e){e.printStackTrace();}
		
		try{
			File old_file = new File(DB_PATH+OLD_DB_NAME);
		    File new_file = new File(DB_PATH+NEW_DB_NAME);
		    // compareTo compares the two paths, so the older database file is deleted only when
		    // its name differs from the current one.
		    if(old_file.exists() && old_file.compareTo(new_file) != 0)
		    {
		    	old_file.delete();
		    }
			// Runs on first start, or after an earlier copy failed and was removed; the stored
			// date then starts the seven-day count.
			if(!new_file.exists())
			{
				// A copy cut short is removed, so the next start decrypts it again.
				try {decrypt();} catch(Exception e) {new_file.delete(); throw e;}
				CC.setDatabaseUpdateStatus(getCurrentDate());
			}
			else
			{
				SimpleDateFormat formatDT = new SimpleDateFormat("dd/MM/yyyy");
				try
				{
				    // Both strings use the dd/MM/yyyy pattern written by getCurrentDate; if
				    // parsing fails, the ParseException is caught and no reshuffle happens this
				    // start.
				    Date oldDate = formatDT.parse(CC.getDatabaseUpdateStatus());
				    Date newDate = formatDT.parse(getCurrentDate());
				    // newDate > oldDate
				    int difference_In_Days = 0;
				    if(newDate.compareTo(oldDate) > 0)
				    {
				    	// Example: from 01/03 to 08/03 is 604800000 ms, which divided by
				    	// 86400000.0 gives 7.0 and starts a reshuffle. Rounding also keeps a week
				    	// across a 23-hour day at 7.
				    	difference_In_Days = (int) Math.round((newDate.getTime() - oldDate.getTime()) / 86400000.0);
				    	
				        if(difference_In_Days >= 7)
				        {
				        	DatabaseUpdateStatus = false;
				        	// The date is saved before the task runs, so the next reshuffle waits
				        	// another seven days even if this one stops partway.
				        	CC.setDatabaseUpdateStatus(getCurrentDate());
				        	new AsyncUpdateDatabase().execute();
				    	}
				    }
				}catch(ParseException e){e.printStackTrace();}
			}
			
			if(DatabaseUpdateStatus)
			{
				// Runs on the main thread before the timer starts, so it completes before
				// ActivityMain opens.
				if(DB.getRandomCount() <= 0)
				{
					DB.editRandomStatusDatabase();
				}
				
				// This is a fixed 2-second splash before opening ActivityMain; onTick is not used.
				// onDestroy cancels it, so a splash left early opens nothing.
				timer = new CountDownTimer(2000, 1000) 
				{
		            public void onTick(long millisUntilFinished){}
		            public void onFinish()
		            {
		            	Intent intDashboard = new Intent(ActivitySplash.this, ActivityMain.class);
		            	intDashboard.putExtra("page", "page_splash");
		            	startActivity(intDashboard);
		            	finish();
		            }
		        }.start();
			}

		}
		catch(Exception e){e.printStackTrace();}
	}
	
	private class AsyncUpdateDatabase extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute()
		{
			// The dialog is indeterminate and cannot be cancelled, so the splash stays blocked
			// until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(ActivitySplash.this, "Please wait", "Update Database", true, false);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
		    {
		    	// updateDatabase runs on one more thread, and join waits for it, so onPostExecute
		    	// fires only after the shuffle ends. If the wait is interrupted, the main screen
		    	// opens anyway.
		    	Thread th = new Thread(new Runnable()
		    	{
					public void run() 
					{
						updateDatabase();
					}
				});
		    	th.start();
		     try {th.join();} catch (InterruptedException e) {e.printStackTrace();}
		    } catch(Exception e){e.printStackTrace();}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			Intent intDashboard = new Intent(ActivitySplash.this, ActivityMain.class);
        	intDashboard.putExtra("page", "page_splash");
        	startActivity(intDashboard);
        	finish();
		}
	}

	// Assigns every detail row a new random position
	private void updateDatabase()
	{
		// Draws the numbers 1..size in random order without repeats and gives the i-th id the i-th
		// draw, so the positions form a permutation. Example, size 3: the list [1,2,3] with index
		// 1 gives id[0] position 2, then [1,3] with index 0 gives id[1] position 1, and id[2] gets
		// 3. id must hold at least size entries, or id.get throws.
		int size = DB.getDetailCount();
		ArrayList<Integer> id = DB.getAllDetailID();
		ArrayList<Integer> list = new ArrayList<Integer>(size);

		for(int i = 1; i <= size; i++)
		{
			list.add(i);
		}
		Random rand = new Random();
		int i = 0;
		while(list.size() > 0)
		{
			int index = rand.nextInt(list.size());
			System.out.println("Selected: "+i+" "+list.get(index));
			DB.editDatabase(id.get(i), list.remove(index));
			i++;
		}
	}
	
	/**
	 * Copies the asset of the same name into DB_PATH through an AES decrypting stream. The mode
	 * and padding are the provider's default for "AES", so the asset must match that
	 * transformation. Any exception reaches onCreate, which deletes the partial file.
	 */
	private void decrypt() throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
	{
		File dir = new File(DB_PATH);
		// The databases folder may not exist before the first database open, and FileOutputStream
		// would fail without it.
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		String copyFileName = DB_PATH + NEW_DB_NAME;
		// Input and Output stream
		InputStream fin = getAssets().open(NEW_DB_NAME);
		FileOutputStream fos = new FileOutputStream(new File(copyFileName));
		// Define a key
		String Password = "AES_KEY_16_BYTES";
		SecretKeySpec sks = new SecretKeySpec(Password.getBytes(), "AES"); // and specify the encryption algorithm
		// Create a decrypting input stream passing input stream and algorithm
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, sks);
		CipherInputStream cis = new CipherInputStream(fin, cipher);
		int b;
		byte[] d = new byte[8];
		// Each read returns up to 8 bytes, and only the b bytes actually read are written.
		while ((b = cis.read(d)) != -1)
		{
			fos.write(d, 0, b);
		}
		fos.flush();
		fos.close();
		cis.close();
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate()
	{
		// current date
		Calendar c = Calendar.getInstance();
		// This pattern must match the one used for parsing in onCreate, since the stored date is
		// read back with it.
		SimpleDateFormat formatDT = new SimpleDateFormat("dd/MM/yyyy");
		return formatDT.format(c.getTime());
	}
	
	//Function for GCM Service Registration.
	private void RegisterWithGCM()
	{
		// Both checks run before any registration call.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device is not registered yet, so a new registration is requested
		// with the sender id resource; this method does not store the id that request returns.
		if (regId.equals("")) 
		{
			GCMRegistrar.register(this, getString(R.string.not_sender_id));
		} 
		else
		{
			Log.v("Registration", "Already registered");
			// Storing the existing id makes onCreate skip registration on later starts.
			CommonClass.setSessionPushKey(this, regId); // To save Push Notification Key in Preference
		}
	}
	
	@Override
	 protected void onStart()
	 {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	 }
	
	@Override
	 protected void onStop()
	 {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	 }
	  @Override
	  protected void onDestroy()
	  {
		  // Sends queued analytics hits before the activity goes away.
		  GoogleAnalytics.getInstance(this).dispatchLocalHits();
		  if(timer != null) timer.cancel();
	    super.onDestroy();
	  }
}
