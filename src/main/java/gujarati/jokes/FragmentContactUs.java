/*
 * Collects name, e-mail and message and sends them only when none is blank after trimming;
 * otherwise a warning toast names the problem. AsyncSendMessage posts them through
 * CommonClass.postToServer off the main thread. It also shows the loading dialog before the
 * request and dismisses it afterwards. The outcome becomes a success or failure toast. The message
 * box is cleared only on success, so name and e-mail stay filled for another message.
 */
package gujarati.jokes;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gujarati.jokes.dialogs.DialogLoading;
import gujarati.jokes.miscellaneous.CommonClass;

/**
 * Name, e-mail and message, posted to the app's server while DialogLoading shows.
 */
public class FragmentContactUs extends Fragment implements View.OnClickListener {
    Activity mActivity;
    Context mContext;
    /**
     * Created in onCreateView, so onClick and the task callbacks rely on the view having been
     * built first.
     */
    private CommonClass CC;
    private EditText etName, etEmail, etMessage;

    public FragmentContactUs(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    // The system recreates a restored fragment through this constructor; onAttach then hands it
    // the activity.
    public FragmentContactUs() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);
        CC = new CommonClass(mContext, mActivity);
        etName = (EditText) v.findViewById(R.id.etName);
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etMessage = (EditText) v.findViewById(R.id.etMessage);
        v.findViewById(R.id.btnSend).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String message = etMessage.getText().toString().trim();
        // Checks run on trimmed text, so a field of spaces alone counts as empty; the e-mail's
        // format is not checked.
        if (name.length() == 0 || email.length() == 0 || message.length() == 0) {
            CC.toastMessage(mContext.getString(R.string.msg_fill_all), R.drawable.ic_warning);
        } else {
            // The order matters: doInBackground reads them back as fields[0], [1] and [2].
            new AsyncSendMessage().execute(name, email, message);
        }
    }

    private class AsyncSendMessage extends AsyncTask<String, Void, Boolean> {
        DialogLoading dialog;

        @Override
        protected void onPreExecute() {
            dialog = new DialogLoading(mActivity);
            dialog.show();
            dialog.setMesssage(mContext.getString(R.string.msg_sending));
        }

        @Override
        protected Boolean doInBackground(String... fields) {
            // Runs on a background thread; the fields are posted as the form body
            // name=…&email=…&message=… to the "contact" page.
            return CommonClass.postToServer(mContext, "contact", "name", fields[0], "email", fields[1], "message", fields[2]);
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            dialog.dismiss();
            // sent is false both for a non-200 answer and for an I/O failure, and both get the
            // same failure toast.
            if (sent) {
                etMessage.setText("");
                CC.toastMessage(mContext.getString(R.string.msg_sent), R.drawable.ic_success);
            } else {
                CC.toastMessage(mContext.getString(R.string.msg_send_failed), R.drawable.ic_fail);
            }
        }
    }
}
