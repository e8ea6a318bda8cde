// Stand-in for the StartApp SDK (not served by the registries).
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme {
        ASHEN_SKY
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
