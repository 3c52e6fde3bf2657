/*
 * Lazily finds the process Application through reflection on platform classes, and caches it in a
 * SoftReference on a singleton created by a holder class.
 */
package com.transsion.gamead.proguard;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;

public final class ApplicationProvider {

    public static ApplicationProvider getInstance() {
        return InstanceHolder.instance;
    }

    private ApplicationProvider() {
    }

    private static final class InstanceHolder {

        private static final ApplicationProvider instance = new ApplicationProvider();
    }

    public final Application getApplication() {
        // The lookup reruns whenever nothing is cached, or the cached reference was cleared or
        // held null. ActivityThread.currentApplication is tried first, and
        // AppGlobals.getInitialApplication only if that gave null. Each failure is printed and
        // swallowed, so the result can be null.
        if (appRef == null || appRef.get() == null) {
            Application app = null;
            @SuppressLint("PrivateApi")
            Class<?> clazz = null;
            try {
                clazz = Class.forName("android.app.ActivityThread");
                Method method = clazz.getMethod("currentApplication");
                Object result = method.invoke(null);
                app = (Application) result;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                if (app == null) {
                    clazz = Class.forName("android.app.AppGlobals");
                    Method method = clazz.getMethod("getInitialApplication");
                    Object result = method.invoke(null);
                    app = (Application) result;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            appRef = new SoftReference<>(app);
        }
        return appRef.get();
    }

    private SoftReference<Application> appRef = null;
}
