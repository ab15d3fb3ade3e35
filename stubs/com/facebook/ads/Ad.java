/*
 * Stand-in for Audience Network (com.facebook.ads), an ad service that no registry here serves and
 * that is not rebuilt: nothing ever fills, so every load ends in the error callback.
 */
package com.facebook.ads;

public interface Ad {
    /**
     * Only loadAd; the library's Ad also declares destroy and getPlacementId.
     */
    void loadAd();
}
