package com.google.android.gms.ads;

/** Stand-in for the AdMob ad request: carries nothing, as no network is asked. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
