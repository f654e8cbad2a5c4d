/*
 * Each holder builds its own native express ad view and requests an ad at once, in the
 * constructor. The ad view is placed into adLayout only when the ad finishes loading, so the slot
 * keeps its inflated content until then.
 */
package studio.briretix.whatchat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import studio.briretix.whatchat.R;

public class NativeAdViewHolder extends ClickableViewHolder {

    public FrameLayout adLayout;
    public NativeExpressAdView adView;

    public NativeAdViewHolder(Context context, View view, String adUnitId) {
        // Uses the constructor without a click listener, so ad rows report no item clicks.
        super(view);
        adLayout = view.findViewById(R.id.ad_layout);

        // Create a new NativeExpressAdView and set the ad unit ID.
        adView = new NativeExpressAdView(view.getContext());
        adView.setAdUnitId(adUnitId);
        // Full row width and a fixed height of 132.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 132));
        adView.setBackgroundColor(context.getResources().getColor(R.color.white));

        // Load the ad.
        AdRequest nativeRequest = new AdRequest.Builder().build();
        adView.loadAd(nativeRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Old children are cleared so the slot holds only this ad view after each load.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
    }
}
