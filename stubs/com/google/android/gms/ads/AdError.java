// Stand-in for the Google Mobile Ads SDK (not served here): why an ad did not load or show.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
