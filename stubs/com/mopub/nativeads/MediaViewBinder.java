// Stand-in for the MoPub SDK class MediaViewBinder; serves no ads, so the view ids are accepted and not kept.
package com.mopub.nativeads;

public class MediaViewBinder {
    private MediaViewBinder() {
    }

    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder mediaLayoutId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
