/*
 * Handles push registration and message callbacks from GCMBaseIntentService. onRegistered stores
 * the registration key in the session and sends it through CommonClass.addPushKey. onMessage
 * stores the subject, message and url through CommonClass, then posts a notification that opens
 * ActivityMain at the splash page. getSenderIds supplies the single sender id from resources.
 */
package gujarati.jokes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import gujarati.jokes.miscellaneous.CommonClass;

public class GCMIntentService extends GCMBaseIntentService 
{
   public static final String SUBJECT     = "pushSUB";
   public static final String MESSAGE     = "pushMSG";
   public static final String URL         = "pushURL";
   
   public static final String MSG_UPDATE       = "update";
   public static final String MSG_NEW_APP      = "new app";
   public static final String MSG_NOTIFICATION = "message";
   
   protected void onError(Context context, String errorId) 
   {
      Log.e("GCM","ERROR : "+errorId.toString());
   }
   protected void onMessage(Context context, Intent intent) 
   {
	  // Any of these extras is null if the payload lacks it; each is logged and stored as
	  // received.
	  String subject = intent.getStringExtra("subject");
      String message = intent.getStringExtra("message");
      String url = intent.getStringExtra("url");
      
      Log.w("GCM","SUBJECT: "+subject+" \nMESSAGE: "+message);
      NotificationManager noteManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
     
      Notification note = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
      
      Intent noteIntent = new Intent(context, ActivityMain.class);
      noteIntent.putExtra("page", "page_splash");
      // CLEAR_TOP together with SINGLE_TOP reuses an ActivityMain already on top of the stack
      // instead of stacking a new one.
      noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      Log.i("GCM","pushMsg = " + message);
      
      // Request code 0 with FLAG_UPDATE_CURRENT means each message updates the extras of the same
      // pending intent.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      //Storing notifications to preferences
      CommonClass.addNewNotification(context, subject, message,url);
      note.setLatestEventInfo(context, getString(R.string.app_name), message, pendingIntent);
	  note.defaults |= Notification.DEFAULT_LIGHTS;
	  note.defaults |= Notification.DEFAULT_VIBRATE;
	  note.defaults |= Notification.DEFAULT_SOUND;
	  note.flags |= Notification.FLAG_AUTO_CANCEL;
      // The fixed id 0 means a new push replaces the previous notification; auto-cancel removes it
      // when tapped.
      noteManager.notify(0, note);
   }

   protected void onRegistered(Context context, String RegKey) 
   {
      Log.w("GCM", " REGISTED");
      // The key is saved locally before the network send starts.
      CommonClass.setSessionPushKey(context, RegKey);
      new CommonClass.addPushKey(context, RegKey).execute();
   }
   protected void onUnregistered(Context context, String registrationId) {}
   protected String[] getSenderIds(Context context) 
   {
      return new String[] {getString(R.string.not_sender_id)};
   }
}
