/*
 * Builds a plain ListView of categories from DatabaseHelper each time the view is created, so the
 * counts are fresh whenever the screen is rebuilt. A tap hands the row's position to a new
 * FragmentCategoryDescription, which replaces this list in frame_container. After a restore,
 * onAttach supplies both the activity and the context.
 */
package gujarati.jokes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import gujarati.jokes.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Lists the categories with their counts; a tap opens FragmentCategoryDescription on the tapped
 * index of DatabaseHelper.getCategoryList.
 */
public class FragmentCategoryList extends Fragment implements AdapterView.OnItemClickListener {
    Activity mActivity;
    Context mContext;

    public FragmentCategoryList(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    // The system recreates a restored fragment through this constructor; onAttach then hands it
    // the activity.
    public FragmentCategoryList() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // An Activity is a Context, so after attaching both fields point at the same activity,
        // whatever context the two-argument constructor held before.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DatabaseHelper DB = new DatabaseHelper(mContext);
        ArrayList<String> rows = new ArrayList<String>();
        for (String category : DB.getCategoryList()) {
            // The untrimmed name goes to getCategoryCount and the trimmed one is shown, e.g. "
            // Funny " with a count of 7 shows as "Funny (7)".
            rows.add(category.trim() + " (" + DB.getCategoryCount(category) + ")");
        }
        ListView list = new ListView(mActivity);
        list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // Only the position travels, so the rows must stay in getCategoryList's order; sorting or
        // filtering rows here would open the wrong category.
        args.putInt("category_item", position);
        Fragment fragment = new FragmentCategoryDescription(mActivity, mContext);
        fragment.setArguments(args);
        // With no addToBackStack, back does not return to this list once it is replaced.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
