/*
 * Stand-in for Audience Network (com.facebook.ads), an ad service that no registry here serves and
 * that is not rebuilt: nothing ever fills, so every load ends in the error callback.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener listener;

    /**
     * Ignores both arguments, which the library uses to request an ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }
}
