/*
 * Stand-in for Google Analytics, which no registry serves here: it keeps the hits that trackers
 * send and logs them on dispatch; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;
    private final List<Map<String, String>> localHits = new ArrayList<Map<String, String>>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public void reportActivityStart(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }

    /**
     * Hits are only logged and dropped here, whereas the real dispatchLocalHits sends them to
     * Google Analytics.
     */
    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : localHits) {
            Log.d(TAG, "hit " + hit);
        }
        localHits.clear();
    }

    synchronized void keep(Map<String, String> hit) {
        localHits.add(hit);
    }
}
