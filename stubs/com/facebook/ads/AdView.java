/*
 * Stand-in for Audience Network (com.facebook.ads), an ad service that no registry here serves and
 * that is not rebuilt: nothing ever fills, so every load ends in the error callback.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner: a view that would show the ad once loaded. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    /**
     * Takes no AdSize, unlike the library's constructor, and ignores the placement id.
     */
    public AdView(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }
}
