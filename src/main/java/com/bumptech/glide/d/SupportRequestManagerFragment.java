/*
 * A headless support Fragment that passes its own start, stop and destroy callbacks to an
 * ActivityFragmentLifecycle, and low memory to a RequestManager set from outside. On attach it
 * looks up the fragment that RequestManagerRetriever returns for the activity's FragmentManager.
 * If that is another instance, it adds itself to that fragment's child set, and on detach it
 * removes itself again. The lifecycle object is either passed in or created by the no-argument
 * constructor, so a caller that passes it in can hold it and watch the events.
 */
package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

public class SupportRequestManagerFragment extends Fragment {
    private final ActivityFragmentLifecycle lifecycle;
    /**
     * Child fragments that registered with this one through addChildRequestManagerFragment.
     */
    private final HashSet<SupportRequestManagerFragment> childRequestManagerFragments;
    private final RequestManagerTreeNode requestManagerTreeNode;
    /**
     * The fragment this one was resolved against in onAttach, possibly itself; onDetach clears it,
     * so a second detach does nothing.
     */
    private SupportRequestManagerFragment rootRequestManagerFragment;
    private RequestManager requestManager;

    public SupportRequestManagerFragment() {
        // The framework recreates fragments through the no-argument constructor; each such
        // instance gets its own new lifecycle.
        this(new ActivityFragmentLifecycle());
    }

    /**
     * Lint flags fragments with constructors that take arguments; the annotation suppresses that
     * warning for this one.
     */
    @SuppressLint("ValidFragment")
    public SupportRequestManagerFragment(ActivityFragmentLifecycle lifecycle) {
        this.requestManagerTreeNode = new SupportFragmentRequestManagerTreeNode();
        this.childRequestManagerFragments = new HashSet<>();
        this.lifecycle = lifecycle;
    }

    private void addChildRequestManagerFragment(SupportRequestManagerFragment child) {
        this.childRequestManagerFragments.add(child);
    }

    private void removeChildRequestManagerFragment(SupportRequestManagerFragment child) {
        this.childRequestManagerFragments.remove(child);
    }

    ActivityFragmentLifecycle getGlideLifecycle() {
        return this.lifecycle;
    }

    public RequestManager getRequestManager() {
        return this.requestManager;
    }

    public RequestManagerTreeNode getRequestManagerTreeNode() {
        return this.requestManagerTreeNode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers with the fragment that RequestManagerRetriever resolves, unless that is this
        // instance itself.
        this.rootRequestManagerFragment = RequestManagerRetriever.get().getSupportRequestManagerFragment(getActivity().getSupportFragmentManager());
        if (this.rootRequestManagerFragment != this) {
            this.rootRequestManagerFragment.addChildRequestManagerFragment(this);
        }
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycle.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // requestManager is null until setRequestManager has been called.
        if (this.requestManager != null) {
            this.requestManager.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only start, stop and destroy reach the lifecycle; pause and resume are not passed on.
        this.lifecycle.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach(Activity), so the parent's set no longer holds this
        // fragment.
        if (this.rootRequestManagerFragment != null) {
            this.rootRequestManagerFragment.removeChildRequestManagerFragment(this);
            this.rootRequestManagerFragment = null;
        }
    }

    private class SupportFragmentRequestManagerTreeNode implements RequestManagerTreeNode {
        private SupportFragmentRequestManagerTreeNode() {
        }
    }
}
