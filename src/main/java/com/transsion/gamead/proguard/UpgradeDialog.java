/*
 * Shows an app-upgrade prompt over the foreground activity, using static upgrade info set by
 * setUpgradeInfo. showUpgradeDialog needs a live foreground activity, a non-empty URL and a false
 * dialogShown flag. It then builds an AlertDialog from an inflated layout with an Upgrade button
 * and, unless the upgrade is forced, a Cancel button. Button taps reach their listeners through
 * DialogButtonClickListener. The Upgrade button opens the URL with an ACTION_VIEW intent and
 * reports the click. dialogShown is set after the first show and is not cleared in this class, so
 * the dialog appears at most once per process.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleEventObserver;

import com.transsion.gamead.R;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.Reference;

public final class UpgradeDialog {

  private ViewGroup contentGroup;
  private ViewGroup buttonLayout;
  private TextView contentText;
  private final AlertDialog.Builder builder;
  private final Activity activity;
  /**
   * Set when this instance is shown, so a second show of the same instance throws.
   */
  private boolean showing;
  private DialogInterface.OnDismissListener dismissListener;
  private LifecycleEventObserver lifecycleObserver;
  AlertDialog dialog;
  /**
   * These static fields are shared by every instance and must be set through setUpgradeInfo before
   * showUpgradeDialog can show anything.
   */
  private static boolean forceUpgrade;
  private static boolean dialogShown;
  private static String upgradeUrl;
  private static String versionName;

  /**
   * Registered on the builder at show time, and it hands the dismiss on to dismissListener.
   */
  private final DialogInterface.OnDismissListener internalDismissListener =
      new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
          if (lifecycleObserver != null) {
            lifecycleObserver = null;
          }

          if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
          }
        }
      };

  public UpgradeDialog(Activity activity) {
    this.activity = activity;
    this.builder = new AlertDialog.Builder(activity,
        R.style.Theme_AppCompat_Light_Dialog_Alert_Pay);
  }

  /**
   * Inflates the layout once and gives it to the builder once; contentText and addButton both
   * reuse the same view tree.
   */
  private ViewGroup inflateContent() {
    if (contentGroup == null) {
      contentGroup = (ViewGroup)
          LayoutInflater.from(this.activity).inflate(R.layout.dialog_base_layout, null);
      this.builder.setView(contentGroup);
    }
    return contentGroup;
  }

  public static void showUpgradeDialog() {
    Reference<?> activityRef = ForegroundActivityTracker.foregroundActivity;
    if (activityRef == null) {
      return;
    }
    Activity activity = (Activity) activityRef.get();
    if (activity == null) {
      return;
    }
    // Once a dialog has been shown, every later call returns here.
    if (dialogShown) {
      return;
    }

    if (TextUtils.isEmpty(upgradeUrl)) {
      return;
    }

    UpgradeDialog upgradeDialog = new UpgradeDialog(activity);

    upgradeDialog.builder.setOnKeyListener(new BackKeyListener());

    String message = "New version " + versionName + " is found.";

    if (upgradeDialog.contentText == null) {
      upgradeDialog.contentText = upgradeDialog
          .inflateContent()
          .findViewById(R.id.content);
    }
    upgradeDialog.contentText.setText(message);

    UpgradeDialog dialog = upgradeDialog.addButton(
        "Upgrade",
        new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // With a forced upgrade the dialog stays open after the tap, and the URL is still
            // opened and the click reported.
            if (!forceUpgrade) {
              dialog.dismiss();
            }
            openUrl(upgradeUrl);
            AnalyticsReporter
                .reportEvent(
                    "UpgradeDialog",
                    "click",
                    "upgrade",
                    "" + forceUpgrade);
          }
        });
    // Only a non-forced upgrade gets a Cancel button.
    if (!forceUpgrade) {
      dialog.addButton(
          "Cancel",
          new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              AnalyticsReporter
                  .reportEvent("UpgradeDialog", "click", "cancel", "" + forceUpgrade);
            }
          });
    }
    dialog.dismissListener =
        new DialogInterface.OnDismissListener() {
          @Override
          public final void onDismiss(DialogInterface dialog) {
          }
        };

    GameAdLog.debug("GAD_Info",
        "Show upgrade dialog , the version = " + versionName + ",is force upgrade ="
            + forceUpgrade
        + ", url = "
            + upgradeUrl);

    // A dialog instance may only be shown once
    if (dialog.showing) {
      throw new IllegalStateException();
    }
    dialog.showing = true;
    // Set on the builder before create(), so the AlertDialog that is built carries it.
    dialog.builder.setOnDismissListener(dialog.internalDismissListener);
    AlertDialog alertDialog = dialog.builder.create();
    dialog.dialog = alertDialog;
    // Touches outside the dialog do not dismiss it.
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();

    dialogShown = true;
  }

  public final UpgradeDialog addButton(String text,
      DialogInterface.OnClickListener listener) {
    // The first added button makes the button row and the divider visible, and later buttons reuse
    // that row.
    if (buttonLayout == null) {
      View content = this.inflateContent();
      buttonLayout = content.findViewById(R.id.layout_button);
      View divider = content.findViewById(R.id.divider);
      buttonLayout.setVisibility(View.VISIBLE);
      divider.setVisibility(View.VISIBLE);
    }

    TextView btn = new TextView(this.activity);
    // Width 0 with weight 1 splits the row evenly, so each of two buttons takes half.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
    lp.weight = 1.0f;
    btn.setLayoutParams(lp);
    btn.setTextSize(15f);
    btn.setTextColor(Color.parseColor("#FFAF00"));
    btn.setGravity(Gravity.CENTER);
    buttonLayout.addView(btn);
    btn.setText(text);
    btn.setOnClickListener(new DialogButtonClickListener(this, listener));
    return this;
  }

  public static void setUpgradeInfo(String url, String versionName,
      boolean isForceUpgrade) {
    upgradeUrl = url;
    forceUpgrade = isForceUpgrade;
    UpgradeDialog.versionName = versionName;
  }

  /**
   * Returns false when there is no foreground activity or the URL is empty, and also when
   * startActivity throws; openUrl ignores the result.
   */
  private static boolean openUri(String url) {
    Reference<?> activityRef = ForegroundActivityTracker.foregroundActivity;
    if (activityRef == null) {
      return false;
    }
    Activity activity = (Activity) activityRef.get();
    if (activity == null) {
      return false;
    }
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    boolean success = false;
    Uri uri = Uri.parse(url);
    GameSDKUtils.LOG.d(new StringBuilder().append("Open uri ").append(uri.toString()).toString());
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(uri);
      // The view is opened in a new task, and MULTIPLE_TASK allows another task even if one
      // already exists.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      activity.startActivity(intent);
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return success;
  }

  static void openUrl(String url) {
    openUri(url);
  }
}
