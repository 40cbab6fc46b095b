// Stand-in for the MoPub SDK enum NativeErrorCode; serves no ads.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
