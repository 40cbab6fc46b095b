// Stand-in for Glide 3.7.0's fragment lifecycle holder (shrunk name a_2): a() started, b() stopped, c() destroyed.
package com.bumptech.glide.d;

public class a_2 {
    private boolean started;
    private boolean destroyed;

    public a_2() {
    }

    public void a() {
        started = true;
    }

    public void b() {
        started = false;
    }

    public void c() {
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
