/*
 * Sets up process-wide services at startup and exposes them through static and instance fields. It
 * also provides two helpers that build browser and email intents. Adapters reach the lookup module
 * through mInstance, so they rely on onCreate having finished.
 */
package com.talnelio.diff;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;
import com.talnelio.diff.Helpers.FontsOverride;
import com.talnelio.diff.Helpers.GPSHelper;
import com.talnelio.diff.Module.CompanyModule;
import com.talnelio.diff.Module.LookupModule;

public class DiffApplication extends Application {
    public static DiffApplication mInstance;
    public static final String FIRST_RUN_KEY = "FIRST_RUN_KEY";
    public static final String BASE_URL = "http://app-backend.example/";

    /**
     * This is 30 minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
     */
    public static long CACHE_HIT = 1000 * 60 * 30;
    /**
     * This is 24 days in milliseconds, 2,073,600,000. The product is computed in int arithmetic
     * and fits below Integer.MAX_VALUE (2,147,483,647) before it widens to long.
     */
    public static long CACHE_LIVE = 1000 * 60 * 60 * 24 * 24;

    public LookupModule lookupModule;
    public CompanyModule companyModule;
    public RequestQueue requestQueue;
    public static Context APP_CTX;

    /**
     * Android shared preferences
     */
    public SharedPreferences sharedPreferences;
    public GPSHelper gpsHelper;

    public boolean isFirstRun = true;

    @Override
    public void onCreate() {
        super.onCreate();
        FontsOverride.setDefaultFont(this, "MONOSPACE", "jf_flat.ttf");
        OneSignal.startInit(this)
                .autoPromptLocation(false)
                .disableGmsMissingPrompt(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        APP_CTX = getApplicationContext();
        gpsHelper = new GPSHelper();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true when the key has never been written.
        isFirstRun = sharedPreferences.getBoolean(FIRST_RUN_KEY, true);
        lookupModule = new LookupModule();
        companyModule = new CompanyModule();
        // This is assigned last, so mInstance stays null until every service above exists.
        mInstance = this;
    }

    public static Intent getOpenWebPage(String url){
        if(!url.startsWith("http"))
            url = "http://"+url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent be started from a non-Activity context such as the application.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return browserIntent;
    }

    public static Intent getSendEmail(String email, String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Only subject and body are percent-encoded, so a b becomes a%20b. The address is inserted
        // as given.
        String uriText =
                "mailto:"+email +
                        "?subject=" + Uri.encode(subject) +
                        "&body=" + Uri.encode(text);
        Uri uri = Uri.parse(uriText);

        emailIntent.setData(uri);
        return emailIntent;
    }
}
