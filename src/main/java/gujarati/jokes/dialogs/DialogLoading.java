/*
 * A progress dialog that shows its own layout, whose message text view can be given a font and
 * text.
 */
package gujarati.jokes.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import gujarati.jokes.R;

public class DialogLoading extends ProgressDialog {

    /**
     * Assigned only in onCreate, so setTypeface and setMesssage must be called after the dialog
     * has been created.
     */
    private TextView loading_msg;

    public DialogLoading(Context context) {
        super(context);
    }

    public void setTypeface(Typeface tf){
        loading_msg.setTypeface(tf);
    }

    public void setMesssage(String message){
        // Appending "" turns a null message into the text "null".
        loading_msg.setText(message + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);

        loading_msg = (TextView) findViewById(R.id.loading_msg);

    }

    @Override
    public void show() {
        super.show();
    }
}
