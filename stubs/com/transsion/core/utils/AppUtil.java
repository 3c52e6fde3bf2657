// Stand-in for the Transsion core library's AppUtil (not part of the plug-in).
package com.transsion.core.utils;

import com.transsion.core.CoreUtil;

public final class AppUtil {
    public static String getPkgName() {
        return CoreUtil.getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            return CoreUtil.getContext().getPackageManager().getPackageInfo(getPkgName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
