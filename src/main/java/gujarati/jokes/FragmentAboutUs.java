/*
 * Shows the about text from the string resources in a padded, 18sp TextView built in code, with no
 * layout file. The activity comes from the constructor or, after a restore, from onAttach.
 */
package gujarati.jokes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentAboutUs extends Fragment {
    Activity mActivity;

    public FragmentAboutUs(Activity activity) {
        mActivity = activity;
    }

    // The system recreates a restored fragment through this constructor; onAttach then hands it
    // the activity.
    public FragmentAboutUs() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fragment lifecycle calls onAttach before onCreateView, so the TextView below gets the
        // current activity even when the constructor stored an older one.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView about = new TextView(mActivity);
        about.setPadding(32, 32, 32, 32);
        about.setTextSize(18);
        about.setText(R.string.about_us);
        return about;
    }
}
