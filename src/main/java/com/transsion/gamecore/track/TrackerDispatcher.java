/*
 * Keeps a registry of listener objects indexed by every listener interface they implement, so a
 * caller can fetch all objects implementing a given interface. register walks the object's class
 * hierarchy and collects interfaces whose declared methods all return void. It caches that list
 * per concrete class and adds the object to a set under each interface. unregister removes the
 * object from every set, and getListeners returns a copy for one interface. A read-write lock
 * guards the listener map; the interface cache is guarded by this object's monitor.
 */
package com.transsion.gamecore.track;

import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class TrackerDispatcher {
    private final ReentrantReadWriteLock.WriteLock writeLock;
    private final ReentrantReadWriteLock.ReadLock readLock;
    /**
     * Sets stay in the map even after their last listener is removed.
     */
    private final SimpleArrayMap<Class<?>, ArraySet<Object>> listenersByClass;
    /**
     * Only non-empty results are cached, so a class without listener interfaces is scanned again
     * on each register.
     */
    private final SimpleArrayMap<Class<?>, List<Class<?>>> interfacesCache;

    TrackerDispatcher() {
        this.listenersByClass = new SimpleArrayMap<>(4);
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        this.writeLock = rwLock.writeLock();
        this.readLock = rwLock.readLock();
        this.interfacesCache = new SimpleArrayMap<>();
    }

    /**
     * Qualifies only with at least one declared method, all returning void; for example, an
     * interface with a void onEvent(String) qualifies, while an empty marker interface or one with
     * a boolean method does not.
     */
    private boolean isListenerInterface(Class cls) {
        Method[] methods = cls.getDeclaredMethods();
        if (methods == null || methods.length == 0) {
            return false;
        }
        for (Method method : methods) {
            if (method.getReturnType() != void.class) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null or unregistered listener changes nothing.
     */
    final void unregister(Object listener) {
        if (listener == null) {
            return;
        }
        writeLock.lock();
        int N = this.listenersByClass.size();
        for (int i = 0; i < N; i++) {
            ArraySet<Object> listeners = listenersByClass.valueAt(i);
            listeners.remove(listener);
        }
        writeLock.unlock();
    }

    /**
     * Recurses into super-interfaces, so a qualifying parent is added even when the child is not;
     * an interface reached twice is listed twice, which is harmless because the set ignores a
     * second add.
     */
    private void collectInterfaces(List list, Class cls) {
        if (cls.isInterface() && isListenerInterface(cls)) {
            list.add(cls);
        }

        Class[] superInterfaces = cls.getInterfaces();
        if (superInterfaces != null && superInterfaces.length != 0) {
            for (Class superInterface : superInterfaces) {
                collectInterfaces(list, superInterface);
            }
        }
    }

    /**
     * A null listener throws NullPointerException at getClass.
     */
    final void register(Object listener) {
        Class cls = listener.getClass();
        List<Class<?>> list;
        synchronized (this) {
            list = interfacesCache.get(cls);
            if (list == null) {
                list = new ArrayList<>();
                Class clazz = cls;
                // Walks the superclasses up to Object, so interfaces implemented by base classes
                // count as well.
                while (clazz != null && clazz != Object.class) {
                    collectInterfaces(list, clazz);
                    clazz = clazz.getSuperclass();
                }
                if (list.size() > 0) {
                    interfacesCache.put(cls, list);
                }
            }
        }
        if (list.isEmpty()) {
            return;
        }
        writeLock.lock();
        for (Class current : list) {
            int index = this.listenersByClass.indexOfKey(current);
            ArraySet<Object> listeners;
            if (index < 0) {
                listeners = new ArraySet<>(1);
                this.listenersByClass.put(current, listeners);
            } else {
                listeners = listenersByClass.valueAt(index);
            }
            listeners.add(listener);
        }
        writeLock.unlock();
    }

    /**
     * Returns null rather than an empty set when nothing is registered; the copy lets callers
     * iterate while others register or unregister.
     */
    static Set getListeners(TrackerDispatcher trackerDispatcher, Class cls) {
        Set set = null;
        trackerDispatcher.readLock.lock();
        ArraySet arraySet = trackerDispatcher.listenersByClass.get(cls);
        if ((arraySet != null ? arraySet.size() : 0) > 0) {
            set = new ArraySet<>(arraySet);
        }
        trackerDispatcher.readLock.unlock();
        return set;
    }
}
