// Stand-in for Glide 3.7.0's request-manager retriever (shrunk name k): finds or adds the
// lifecycle fragment n tagged "com.bumptech.glide.manager" in a support FragmentManager.
package com.bumptech.glide.d;

import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class k {
    static final String TAG = "com.bumptech.glide.manager";

    private static final k INSTANCE = new k();

    // Fragments added but not yet findable by tag, so a second call before the commit runs
    // does not add another one.
    private final Map<FragmentManager, n> pending = new HashMap<>();

    private k() {
    }

    public static k a() {
        return INSTANCE;
    }

    public n a(FragmentManager fm) {
        n found = (n) fm.findFragmentByTag(TAG);
        if (found != null) {
            pending.remove(fm);
            return found;
        }
        n current = pending.get(fm);
        if (current == null) {
            current = new n();
            pending.put(fm, current);
            fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
        }
        return current;
    }
}
