// Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here, so this plain
// version never loads or shows an ad.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, since no ad is ever fetched.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an empty request.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
