// Stand-in for Glide 3.7.0's ActivityFragmentLifecycle, which is package-private in com.bumptech.glide.manager:
// onStart() started, onStop() stopped, onDestroy() destroyed.
package com.bumptech.glide.d;

public class ActivityFragmentLifecycle {
    private boolean started;
    private boolean destroyed;

    public ActivityFragmentLifecycle() {
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        destroyed = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
