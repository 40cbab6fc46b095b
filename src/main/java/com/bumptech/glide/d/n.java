package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.h_2;

import java.util.HashSet;

public class n extends Fragment {
    private final com.bumptech.glide.d.a_2 ab;
    /**
     * Child fragments that registered with this one through a(n).
     */
    private final HashSet<n> ad;
    private final l ac;
    private n ae;
    private h_2 aa;

    public n() {
        this(new com.bumptech.glide.d.a_2());
    }

    @SuppressLint("ValidFragment")
    public n(com.bumptech.glide.d.a_2 ab) {
        // This is the nested a_2 implementing l, which shadows the package class of the same name
        // used for ab.
        this.ac = new a_2();
        this.ad = new HashSet<>();
        this.ab = ab;
    }

    private void a(n child) {
        this.ad.add(child);
    }

    private void b(n child) {
        this.ad.remove(child);
    }

    com.bumptech.glide.d.a_2 L() {
        return this.ab;
    }

    public h_2 M() {
        return this.aa;
    }

    public l N() {
        return this.ac;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Registers with the n that k resolves, unless that is this instance itself.
        this.ae = k.a().a(c().f());
        if (this.ae != this) {
            this.ae.a(this);
        }
    }

    public void a(h_2 aa) {
        this.aa = aa;
    }

    @Override
    public void l() {
        super.l();
        this.ab.a();
    }

    @Override
    public void o() {
        super.o();
        this.ab.b();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // aa is null until a(h_2) has been called.
        if (this.aa != null) {
            this.aa.a();
        }
    }

    @Override
    public void q() {
        super.q();
        this.ab.c();
    }

    @Override
    public void s() {
        super.s();
        // Undoes the registration made in a(Activity), so the parent's set no longer holds this
        // fragment.
        if (this.ae != null) {
            this.ae.b(this);
            this.ae = null;
        }
    }

    private class a_2 implements l {
        private a_2() {
        }
    }
}
