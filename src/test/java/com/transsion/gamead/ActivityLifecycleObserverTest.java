/*
 * Checks that ActivityLifecycleObserver stays attached through a pause and removes itself from the
 * lifecycle when the owner is destroyed.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleObserverTest {

    static class Owner implements LifecycleOwner {
        /**
         * A bare lifecycle driven by hand, so the test sets each state itself.
         */
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void detachesItselfOnDestroy() {
        Owner owner = new Owner();
        // Resumed before the observer is added, so it is brought up to that state on adding.
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        owner.registry.addObserver(new ActivityLifecycleObserver());
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // A pause leaves the observer attached.
        assertEquals(1, owner.registry.getObserverCount());
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertEquals(0, owner.registry.getObserverCount());
    }
}
