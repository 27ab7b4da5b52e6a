package torvevex.mobile.activities;

import android.app.Application;

import torvevex.mobile.utilites.SharedPrefs;

/**
 * The Application: hands SharedPrefs its context and tracks whether a screen is in front.
 */
public class GlobalActivity extends Application {

    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.init(this);
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
