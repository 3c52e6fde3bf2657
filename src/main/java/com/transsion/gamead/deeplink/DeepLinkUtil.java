package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.transsion.gamead.proguard.GameAdLog;

public final class DeepLinkUtil {

    /**
     * Opens the link with ACTION_VIEW in a new task, as UpgradeDialog.openUri does; a link no app
     * can open is only logged.
     */
    public static void goByUrl(String url, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            GameAdLog.error("GAD_DLink", "Can not open url " + url + ", " + e.getMessage());
        }
    }
}
