/*
 * Robolectric tests of SupportRequestManagerFragment. One drives an activity through start, low
 * memory, stop and destroy, and checks that each event reaches the fragment's lifecycle or request
 * manager. The other checks that a second fragment joins the root fragment's child set on attach
 * and leaves it on detach.
 */
package com.bumptech.glide.d;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.bumptech.glide.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LifecycleFragmentTest {
    private boolean lowMemory;

    @Test
    public void relaysTheActivityLifecycleAndLowMemory() {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).create();
        ActivityFragmentLifecycle lifecycle = new ActivityFragmentLifecycle();
        SupportRequestManagerFragment fragment = new SupportRequestManagerFragment(lifecycle);
        // commitNow attaches the fragment at once, before activity.start, so the start that
        // follows reaches it.
        activity.get().getSupportFragmentManager().beginTransaction().add(fragment, RequestManagerRetriever.FRAGMENT_TAG).commitNow();
        // The override records the call in lowMemory; the two lambdas give the constructor a no-op
        // and an empty set.
        fragment.setRequestManager(new RequestManager(activity.get(), listener -> { }, () -> Collections.emptySet()) {
            @Override
            public void onLowMemory() {
                lowMemory = true;
            }
        });

        activity.start();
        assertTrue(lifecycle.isStarted());
        // FragmentActivity passes onLowMemory on to its fragments, which reaches the request
        // manager set above.
        activity.get().onLowMemory();
        assertTrue(lowMemory);
        activity.stop();
        assertFalse(lifecycle.isStarted());
        activity.destroy();
        assertTrue(lifecycle.isDestroyed());
    }

    @Test
    public void aSecondFragmentRegistersWithTheRootAndLeavesOnDetach() throws Exception {
        FragmentManager manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        SupportRequestManagerFragment root = RequestManagerRetriever.get().getSupportRequestManagerFragment(manager);
        // Runs any pending transactions so the root fragment is attached before the child is
        // added.
        manager.executePendingTransactions();
        SupportRequestManagerFragment child = new SupportRequestManagerFragment();
        manager.beginTransaction().add(child, "child").commitNow();
        // Reflection is needed because the child set is private and has no getter.
        Field field = SupportRequestManagerFragment.class.getDeclaredField("childRequestManagerFragments");
        field.setAccessible(true);
        Set<?> children = (Set<?>) field.get(root);
        assertTrue(children.contains(child));
        manager.beginTransaction().remove(child).commitNow();
        assertFalse(children.contains(child));
    }
}
