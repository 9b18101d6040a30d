package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad: no network and no real ad. loadAd reports the ad as
 * loaded at once, show reports it as displayed, and destroy releases it.
 */
public class InterstitialAd implements Ad
{
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean isAdLoaded()
    {
        return loaded;
    }

    public boolean isAdInvalidated()
    {
        return false;
    }

    public void show()
    {
        if (loaded && listener != null) listener.onInterstitialDisplayed(this);
    }

    public void destroy()
    {
        loaded = false;
        listener = null;
    }
}
