/*
 * One instance wraps a context, an activity and the "CommonPref" preferences file. Intents and
 * dialogs go through the activity, while toasts and system services use the context. The static
 * methods take their own context, so a service or background task can write the same file. Every
 * share method funnels through start(), which turns a missing target app into a toast. A push is
 * stored by addNewNotification, detected by checkPendingNotification and consumed by
 * displayNotification. postToServer blocks on the network, so callers run it on an AsyncTask.
 */
package gujarati.jokes.miscellaneous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import gujarati.jokes.GCMIntentService;
import gujarati.jokes.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers shared by the screens: toasts, connectivity, clipboard and share intents, the stored
 * push key, database date and pending notification, and posts to the app's server.
 */
public class CommonClass {

    /**
     * Every value here lives in this one file, including the pending push stored under
     * GCMIntentService's key names.
     */
    private static final String PREF_NAME = "CommonPref";
    private static final String PUSH_KEY = "PushKey";
    private static final String DATABASE_DATE = "DatabaseUpdateStatus";

    private Context mContext;
    private Activity mActivity;
    private SharedPreferences pref;

    public CommonClass(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shows message in a toast with the icon on its left.
     */
    public void toastMessage(String message, int icon) {
        TextView view = new TextView(mContext);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xDD333333);
        view.setPadding(24, 16, 24, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(16);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // makeText only supplies the Toast; its view is replaced by the custom TextView, where an
        // icon id of 0 shows no drawable.
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected yet.
        return info != null && info.isConnected();
    }

    public void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the app name; the toast then confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(mContext.getString(R.string.app_name), text));
        toastMessage(mContext.getString(R.string.msg_copied), R.drawable.ic_success);
    }

    public void whatsApp(String message) {
        share(message, "com.whatsapp", "WhatsApp");
    }

    public void googlePlus(String message) {
        share(message, "com.google.android.apps.plus", "Google+");
    }

    public void twitter(String message) {
        share(message, "com.twitter.android", "Twitter");
    }

    /**
     * Hands message as plain text to the app installed as packageName.
     */
    public void share(String message, String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage limits the intent to that one app, so no chooser appears; if the app is
        // absent, startActivity throws and start() shows the toast.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        start(intent, appName);
    }

    public void email(String message) {
        // A mailto: URI with no address lets only e-mail apps answer ACTION_SENDTO and leaves the
        // recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        start(intent, "E-mail");
    }

    public void sms(String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        // sms_body carries the draft text for SMS apps; no number is given.
        intent.putExtra("sms_body", message);
        start(intent, "SMS");
    }

    private void start(Intent intent, String appName) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught; appName fills msg_app_missing, e.g. "WhatsApp".
            toastMessage(mContext.getString(R.string.msg_app_missing, appName), R.drawable.ic_fail);
        }
    }

    public String getSessionPushKey() {
        // Gives "" until setSessionPushKey has stored a key.
        return pref.getString(PUSH_KEY, "");
    }

    public static void setSessionPushKey(Context context, String pushKey) {
        // Static and opening the file itself, so code without a CommonClass instance can store the
        // key; commit() writes before returning.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(PUSH_KEY, pushKey).commit();
    }

    /**
     * The dd/MM/yyyy date of the last database copy or reshuffle, or "" before the first.
     */
    public String getDatabaseUpdateStatus() {
        return pref.getString(DATABASE_DATE, "");
    }

    public void setDatabaseUpdateStatus(String date) {
        pref.edit().putString(DATABASE_DATE, date).commit();
    }

    /**
     * Keeps a received push until ActivityMain shows it.
     */
    public static void addNewNotification(Context context, String subject, String message, String url) {
        // The same three keys are reused, so a newer push overwrites one that is still pending.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(GCMIntentService.SUBJECT, subject)
                .putString(GCMIntentService.MESSAGE, message)
                .putString(GCMIntentService.URL, url)
                .commit();
    }

    public boolean checkPendingNotification() {
        // Only the message key decides whether a push is pending; subject and url are not checked.
        return pref.contains(GCMIntentService.MESSAGE);
    }

    /**
     * Shows the stored push once, then forgets it. An update offers this app's market page, a new
     * app its url; any other subject shows the message alone.
     */
    public void displayNotification() {
        String subject = pref.getString(GCMIntentService.SUBJECT, "");
        String link = null;
        if (GCMIntentService.MSG_UPDATE.equalsIgnoreCase(subject)) {
            link = "market://details?id=" + mContext.getPackageName();
        } else if (GCMIntentService.MSG_NEW_APP.equalsIgnoreCase(subject)) {
            link = pref.getString(GCMIntentService.URL, "");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(pref.getString(GCMIntentService.MESSAGE, ""));
        // Without a link the dialog has a single OK; with one it offers Later and Open.
        if (link == null) {
            builder.setPositiveButton("OK", null);
        } else {
            final Uri uri = Uri.parse(link);
            builder.setNegativeButton("Later", null).setPositiveButton("Open", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // start() turns a missing handler for the link into a toast.
                    start(new Intent(Intent.ACTION_VIEW, uri), "An app for this link");
                }
            });
        }
        // The push is removed before the dialog shows, so it appears once even if the user leaves
        // without answering.
        pref.edit().remove(GCMIntentService.SUBJECT).remove(GCMIntentService.MESSAGE).remove(GCMIntentService.URL).commit();
        builder.show();
    }

    /**
     * Posts the fields, given as name and value pairs, to page on the app's server; true when the
     * server answers 200.
     */
    public static boolean postToServer(Context context, String page, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // Fields are read two at a time and an odd trailing name is dropped, e.g.
            // ("a","1","b") posts only a=1.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are URL-encoded as UTF-8, so spaces become + and Gujarati text
                // becomes %XX escapes.
                body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The page name is appended straight to the server_url string, with no separator
            // added.
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + page).openConnection();
            // Ten-second limits on connecting and reading bound how long a silent server can hold
            // the background thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // setDoOutput makes HttpURLConnection send the body as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only status 200 counts as sent; any other code, other 2xx included, gives false.
            boolean sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return sent;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the push key to the app's server in the background.
     */
    public static class addPushKey extends AsyncTask<Void, Void, Boolean> {
        private Context mContext;
        private String mPushKey;

        public addPushKey(Context context, String pushKey) {
            mContext = context;
            mPushKey = pushKey;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Posts one field, key, to the push_key page off the main thread.
            return postToServer(mContext, "push_key", "key", mPushKey);
        }
    }
}
