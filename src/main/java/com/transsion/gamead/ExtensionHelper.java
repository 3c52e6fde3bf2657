/*
 * Handles a back press by showing the intercept dialog and returning true, but only when the
 * activity is non-null, the ad config allows interception and LazySingleton supplies intercept
 * info; otherwise it returns false without showing anything.
 */
package com.transsion.gamead;

import android.app.Activity;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.BackInterceptDialog;
import com.transsion.gamead.proguard.BackInterceptManager;
import com.transsion.gamead.proguard.LazySingleton;

public class ExtensionHelper {

    public static boolean onBackPressedIntercept(Activity activity) {
        if (activity == null) {
            return false;
        }

        boolean canIntercept = AdConfigHelper.backCanBeIntercepted();
        if (!canIntercept) {
            return false;
        }

        BackInterceptManager.InterceptInfo info = LazySingleton.getInstance().getInterceptInfo();
        if (info == null) {
            return false;
        }

        BackInterceptDialog.show(activity, info);
        return true;
    }
}
