package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

public class n extends Fragment {
    private final com.bumptech.glide.d.a_2 ab;
    /**
     * Child fragments that registered with this one through a(n).
     */
    private final HashSet<n> ad;
    private final l ac;
    private n ae;
    private RequestManager aa;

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

    public RequestManager M() {
        return this.aa;
    }

    public l N() {
        return this.ac;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers with the n that k resolves, unless that is this instance itself.
        this.ae = k.a().a(getActivity().getSupportFragmentManager());
        if (this.ae != this) {
            this.ae.a(this);
        }
    }

    public void a(RequestManager aa) {
        this.aa = aa;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.ab.a();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.ab.b();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // aa is null until a(h_2) has been called.
        if (this.aa != null) {
            this.aa.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.ab.c();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach(Activity), so the parent's set no longer holds this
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
