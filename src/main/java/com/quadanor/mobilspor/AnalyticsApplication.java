/*
 * Application subclass that fetches the GoogleAnalytics singleton once in onCreate, builds a
 * Tracker from the global_tracker config on first request, and shows a long toast on low memory.
 */
package com.quadanor.mobilspor;

import android.app.Application;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    private static GoogleAnalytics analytics;
    private Tracker tracker;

    /**
     * Synchronized, so concurrent first calls create only one Tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Toast.makeText(this.getBaseContext(),getString(R.string.DusukCihazBellegiMsg), Toast.LENGTH_LONG).show();
    }
}
