// Stand-in for the Google Mobile Ads SDK: an ad service, not rebuilt here, so this plain
// version never loads or shows an ad.
package com.google.android.gms.ads;

/**
 * An ad's size in dp; FULL_WIDTH stands for the width of the parent.
 */
public class AdSize {

    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}
