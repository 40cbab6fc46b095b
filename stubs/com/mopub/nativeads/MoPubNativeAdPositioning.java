// Stand-in for the MoPub SDK class MoPubNativeAdPositioning; serves no ads, so positions are accepted and not kept.
package com.mopub.nativeads;

/**
 * Unlike the real SDK, addFixedPosition and enableRepeatingPositions keep nothing, so no ad slots
 * are set.
 */
public class MoPubNativeAdPositioning {
    MoPubNativeAdPositioning() {
    }

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }

    public static class MoPubClientPositioning extends MoPubNativeAdPositioning {
        public MoPubClientPositioning() {
        }

        public MoPubClientPositioning addFixedPosition(int position) {
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            return this;
        }
    }

    public static class MoPubServerPositioning extends MoPubNativeAdPositioning {
        MoPubServerPositioning() {
        }
    }
}
