/*
 * Receives interstitial ad events for MenuMainActivity and writes each one to standard output.
 * After the ad is closed, or the user leaves the app through it, it asks the activity to load a
 * new ad, so a later show call can find one ready. A failed load is logged with getAdErrorText's
 * label, which is empty for unknown codes.
 */
package com.galdevex.wehotspot;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final MenuMainActivity activity;
    
    InterstitialAdListener (MenuMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdClosed() {
        System.out.println("onAdClosed");
        activity.loadAd();
    }
    
    @Override
    public void onAdFailedToLoad(int error) {
        String text = "onAdFailedToLoad: " + activity.getAdErrorText(error);
        System.out.println(text);
    }
    
    @Override
    public void onAdLeftApplication() {
        System.out.println("onAdLeftApplication");
        activity.loadAd();
    }
    
    @Override
    public void onAdLoaded() {
        System.out.println("onAdLoaded");
    }
    
    @Override
    public void onAdOpened() {
        System.out.println("onAdOpened");
    }

}
