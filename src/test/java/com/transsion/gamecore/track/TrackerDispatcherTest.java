/*
 * Checks that one registered object is listed under every listener interface it implements, the
 * inherited one included, is left out for its third interface, and is gone from the Listener set
 * after unregistering.
 */
package com.transsion.gamecore.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;

public class TrackerDispatcherTest {
    interface Listener { void onEvent(String name); }
    interface SubListener extends Listener { void onOther(); }
    interface Query { String value(); }

    /**
     * Mixes two listener interfaces with a query one, so one registration is checked against all
     * three.
     */
    static class Both implements SubListener, Query {
        public void onEvent(String name) { }
        public void onOther() { }
        public String value() { return ""; }
    }

    @Test
    public void registersUnderEveryListenerInterface() {
        TrackerDispatcher dispatcher = new TrackerDispatcher();
        Both listener = new Both();
        dispatcher.register(listener);
        assertEquals(Collections.singleton(listener), TrackerDispatcher.getListeners(dispatcher, Listener.class));
        assertEquals(Collections.singleton(listener), TrackerDispatcher.getListeners(dispatcher, SubListener.class));
        // An interface with a non-void method is not a listener interface.
        assertNull(TrackerDispatcher.getListeners(dispatcher, Query.class));
        dispatcher.unregister(listener);
        // Null is expected here, not an empty set, once the last listener of that type is removed.
        assertNull(TrackerDispatcher.getListeners(dispatcher, Listener.class));
    }
}
