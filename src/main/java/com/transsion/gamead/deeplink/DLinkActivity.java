/*
 * Deep-link entry screen that shows nothing of its own. It looks for a running task of this app
 * that it did not create and brings that task forward. If none is found, it starts the app's
 * launcher activity in a new task. The deep-link event is reported on every onCreate, between the
 * task scan and the launch, and the activity finishes itself on every path.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.transsion.gamead.proguard.DeeplinkReporter;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.StringBuilderHelper;

import java.util.List;

public class DLinkActivity extends Activity {
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameAdLog.debug("GAD_DLink", "DLinkActivity opened by deepLink. ");
        final String packageName = this.getPackageName();
        boolean isForeground = false;
        final ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks; newer Android versions may return only the caller's own
        // tasks here.
        final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        boolean hasLiveTask = false;
        for (final ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
            GameAdLog.debug("GAD_DLink", StringBuilderHelper.newBuilder("Look up runningTaskInfo.The topActivity's name is ")
                    .append(runningTaskInfo.topActivity.getClassName())
                    .append(".The baseActivity's name is ")
                    .append(runningTaskInfo.baseActivity.getClassName())
                    .toString());
            // A task counts as this app's when this package is at either its top or its base.
            if (packageName.equals(runningTaskInfo.topActivity.getPackageName())
                    || packageName.equals(runningTaskInfo.baseActivity.getPackageName())) {
                // Tasks whose top or base is this activity are skipped. For example, a task with
                // MainActivity at the base and DLinkActivity on top does not count, because it is
                // the task this activity is running in.
                if (!runningTaskInfo.topActivity.getClassName().equals(this.getClass().getName())
                        && !runningTaskInfo.baseActivity.getClassName().equals(this.getClass().getName())) {
                    hasLiveTask = true;
                    GameAdLog.debug("GAD_DLink", "Bring the active task to the foreground.");
                    // Only the first match is brought to the front, and the loop stops there.
                    activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                    break;
                }
            }
        }
        GameAdLog.debug("GAD_DLink", "Judge app hava live pages,isAppForeground = " + hasLiveTask);
        if (hasLiveTask) {
            isForeground = true;
        }
        GameAdLog.info("GAD_DLink", "Report deeplink event in deeplink activity.");
        DeeplinkReporter.reportDeeplink();
        // This branch runs only when no live task was found.
        if (!isForeground) {
            final PackageManager packageManager = this.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(this.getPackageName());
            final List<ResolveInfo> launchers = packageManager.queryIntentActivities(intent, 0);
            // The first launcher activity of this package is used; if the package has none,
            // nothing is started.
            final ResolveInfo resolveInfo = launchers.isEmpty() ? null : launchers.get(0);
            if (resolveInfo != null) {
                final String activityName = resolveInfo.activityInfo.name;
                final Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The launcher activity starts in its own task rather than on top of this
                // activity, which finishes right after.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final ComponentName componentName = new ComponentName(this.getPackageName(), activityName);
                launchIntent.setComponent(componentName);
                // A failed launch is printed and swallowed, and finish still runs.
                try {
                    this.startActivity(launchIntent);
                } catch (final Exception t) {
                    t.printStackTrace();
                }
            }
        }
        this.finish();
    }
}
