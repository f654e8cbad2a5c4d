// Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here, so this plain
// version never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty view in place of a native express ad; loadAd() loads nothing and tells no listener.
 */
public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Loads nothing.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * No ad loads, so the listener is never told.
     */
    public void setAdListener(AdListener adListener) {
    }
}
