// Stand-in for the MoPub SDK view MediaLayout, where a native video ad plays; serves no ads, so it stays empty.
package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
