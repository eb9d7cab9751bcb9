/*
 * Application class that installs multidex, registers CleverTap activity lifecycle tracking,
 * lazily creates one shared Google Analytics tracker, and builds ExoPlayer data-source factories.
 * The factory methods send the user agent computed in onCreate, so they rely on onCreate having
 * run, which happens before any activity starts.
 */
package lorritra;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quanenia.data.AppResources;

public class RoboApplication extends MultiDexApplication {

    private Tracker mTracker;
    protected String userAgent;

    @Override
    public void onCreate() {
        // Registering in the application's onCreate lets the lifecycle callbacks see activities
        // from the first launch onward.
        ActivityLifecycleCallback.register(this);
        super.onCreate();

        //Used for player
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed as soon as the base context is attached, before onCreate, so that classes in
        // secondary dex files can load on older platforms.
        MultiDex.install(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; every later call
     * returns the cached instance.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getResources().getString(AppResources.AppStrings.robomate_analytics_tracking_id));
        }

        return mTracker;
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter, TransferListener listener) {
        // When useBandwidthMeter is false, the listener is dropped for both the default factory
        // and the HTTP factory it wraps, so no transfer events are reported.
        return new DefaultDataSourceFactory(this, useBandwidthMeter ? listener : null,
                createHttpDataSourceFactory(useBandwidthMeter ? listener : null));
    }

    /**
     * Returns a {@link HttpDataSource.Factory}.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    public boolean hasExtensions() {
        return (("").equals("withExtensions"));
    }
}
