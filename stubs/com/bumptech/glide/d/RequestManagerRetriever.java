// Stand-in for Glide 3.7.0's RequestManagerRetriever, as the real one hands out Glide's own fragment class:
// finds or adds the SupportRequestManagerFragment tagged "com.bumptech.glide.manager" in a support FragmentManager.
package com.bumptech.glide.d;

import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class RequestManagerRetriever {
    static final String FRAGMENT_TAG = "com.bumptech.glide.manager";

    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();

    // Fragments added but not yet findable by tag, so a second call before the commit runs
    // does not add another one.
    private final Map<FragmentManager, SupportRequestManagerFragment> pending = new HashMap<>();

    private RequestManagerRetriever() {
    }

    public static RequestManagerRetriever get() {
        return INSTANCE;
    }

    public SupportRequestManagerFragment getSupportRequestManagerFragment(FragmentManager fm) {
        SupportRequestManagerFragment found = (SupportRequestManagerFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (found != null) {
            pending.remove(fm);
            return found;
        }
        SupportRequestManagerFragment current = pending.get(fm);
        if (current == null) {
            current = new SupportRequestManagerFragment();
            pending.put(fm, current);
            fm.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return current;
    }
}
