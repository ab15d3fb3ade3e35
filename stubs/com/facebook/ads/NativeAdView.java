/*
 * Stand-in for Audience Network (com.facebook.ads), an ad service that no registry here serves and
 * that is not rebuilt: nothing ever fills, so every load ends in the error callback.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    /** The view of a loaded native ad: empty here, as this stand-in never loads one. */
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
