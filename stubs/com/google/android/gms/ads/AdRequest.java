// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here.
// No ad is ever served: a request only carries the call through to the listener's failure path.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
