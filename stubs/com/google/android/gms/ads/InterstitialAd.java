// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here.
// No ad is ever loaded: isLoaded stays false, so callers take their "no ad" path.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** No ad is requested from any unit, so the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * onAdClosed fires though nothing is shown; the real SDK, with no ad loaded, calls no
     * listener.
     */
    public void show() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
