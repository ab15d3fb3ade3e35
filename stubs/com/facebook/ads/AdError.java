/*
 * Stand-in for Audience Network (com.facebook.ads), an ad service that no registry here serves and
 * that is not rebuilt: nothing ever fills, so every load ends in the error callback.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final String message;

    /**
     * Package-private and without an error code, unlike the library's public AdError(int, String)
     * with getErrorCode.
     */
    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    /** Answers a load as a network would that has no ad: later, on the main thread. */
    static void noFill(final Ad ad, final AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ad, new AdError("No fill"));
                }
            });
        }
    }
}
