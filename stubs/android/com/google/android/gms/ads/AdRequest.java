package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK (not served by a registry; no network): an ad request carries nothing.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
