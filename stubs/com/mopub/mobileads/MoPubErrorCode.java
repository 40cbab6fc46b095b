// Stand-in for the MoPub SDK enum MoPubErrorCode; serves no ads.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
