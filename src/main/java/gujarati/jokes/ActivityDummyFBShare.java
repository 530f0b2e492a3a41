package gujarati.jokes;

import android.app.Activity;
import android.os.Bundle;

import gujarati.jokes.miscellaneous.CommonClass;

/**
 * Hands the "ShareData" text to the Facebook app and closes; a toast says so when it is not
 * installed.
 */
public class ActivityDummyFBShare extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonClass(getApplicationContext(), this).share(getIntent().getStringExtra("ShareData"), "com.facebook.katana", "Facebook");
        finish();
    }
}
