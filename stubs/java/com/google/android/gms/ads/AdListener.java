// Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here, so this plain
// version never loads or shows an ad.
package com.google.android.gms.ads;

/**
 * Told about ad events; here no ad loads, so onAdLoaded() is never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
