/*
 * Stand-in for Audience Network (com.facebook.ads), an ad service that no registry here serves and
 * that is not rebuilt: nothing ever fills, so every load ends in the error callback.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    public void loadAd() {
        // There is no setAdListener, so no load result reaches any callback.
        AdError.noFill(this, null);
    }

    public boolean isAdLoaded() {
        return false;
    }
}
