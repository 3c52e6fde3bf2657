// Stand-in for the Transsion core library's CoreUtil (not part of the plug-in).
package com.transsion.core;

import android.content.Context;

public final class CoreUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
