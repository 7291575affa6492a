/*
 * Sets up the application process: MultiDex is installed in attachBaseContext, then onCreate
 * stores the application context and this instance in static fields and decides phone or tablet
 * from the WebView's default user agent. Static accessors expose the context and instance, and the
 * instance also holds a MainAppObject for the app's lifetime.
 */
package gr.bramenix.simplelodge;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.webkit.WebSettings;
import android.webkit.WebView;

import gr.bramenix.simplelodge.Objects.MainAppObject;

public class TheApplication extends Application {

    public static final String TAG = TheApplication.class.getSimpleName();

    private boolean isTablet;

    private MainAppObject mainAppObject;
    private static Context context;
    private static TheApplication singleton;

    /**
     * MultiDex.install must run here, before onCreate, so classes from secondary dex files can be
     * loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns the instance stored by onCreate; if called before that, it creates a plain instance
     * and keeps it.
     */
    public static TheApplication getInstance(){
        if (singleton == null) {
            singleton = new TheApplication();
        }
        return singleton;
    }

    public MainAppObject getMainAppObject() {
        return mainAppObject;
    }

    public void setMainAppObject(MainAppObject mainAppObject) {
        this.mainAppObject = mainAppObject;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TheApplication.context = getApplicationContext();
        singleton=this;

        // A WebView is created only to read the default user agent. A user agent containing
        // "Mobile" marks a phone, and any other marks a tablet.
        WebView wv = new WebView(getApplicationContext());
        WebSettings ws = wv.getSettings();
        if (ws.getUserAgentString().contains("Mobile")) {
            setTablet(false);
        } else {
            setTablet(true);
        }
    }

    public void setTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public boolean isTablet() {
        return isTablet;
    }


    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {

        return TheApplication.context;
    }

}
