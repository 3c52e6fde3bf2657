/*
 * Lifecycle observer that reacts only to ON_DESTROY: it unregisters itself from the destroyed
 * owner, then removes the entry keyed by that owner's identity hash code from its SparseArray,
 * doing nothing further when no such entry exists.
 */
package com.transsion.gamead;

import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class ActivityLifecycleObserver implements LifecycleEventObserver {

    private final SparseArray<Object> observers= new SparseArray<>(4);

    ActivityLifecycleObserver() {
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            int id = System.identityHashCode(source);
            int index = observers.indexOfKey(id);
            if (index >= 0) {
                observers.removeAt(index);
            }
        }
    }

}
