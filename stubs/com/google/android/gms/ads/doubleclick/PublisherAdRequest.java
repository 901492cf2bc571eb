// Stand-in for the ad service's interstitial request (the ad service is not served here and is not rebuilt).
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
