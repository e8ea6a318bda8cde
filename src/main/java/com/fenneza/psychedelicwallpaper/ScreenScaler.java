/*
 * Keeps one shared instance, created lazily on the first getInstance call, that holds the screen
 * size, font, package name and store links, and scales design pixels to the screen. screenWidth
 * must be set and init called before scale returns anything but 0. loadSettings must run before
 * the link getters return non-null values.
 */
package com.fenneza.psychedelicwallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Holds the screen size and the app's settings for every screen. All sizes scale a 720 px wide
 * design to the real screen with integer division.
 */
public class ScreenScaler {

    private static final int DESIGN_WIDTH = 720;
    private static ScreenScaler instance;

    public String packageName;
    public int screenWidth, screenHeight;
    public Typeface titleTypeface;

    private int scaleWidth;
    private String marketUrl, webUrl;
    private Activity activity;

    public static ScreenScaler getInstance() {
        if (instance == null) {
            instance = new ScreenScaler();
        }
        return instance;
    }

    public void init() {
        scaleWidth = screenWidth;
    }

    public int scale(int designPixels) {
        // Multiplies before dividing so the fraction is not lost: on a 1080 px wide screen,
        // scale(340) is 1080*340/720 = 510; on a 1000 px screen it is 472, with the remainder
        // dropped.
        return scaleWidth * designPixels / DESIGN_WIDTH;
    }

    public void loadSettings(Context context) {
        marketUrl = context.getString(R.string.market_url);
        webUrl = context.getString(R.string.web_url);
    }

    public String marketUrl() {
        return marketUrl;
    }

    public String webUrl() {
        return webUrl;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public void placeAd(Activity activity, FrameLayout bar) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        bar.addView(adView);
        // The banner view goes into the bar before its load starts, so it holds its place whether
        // or not an ad arrives.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
