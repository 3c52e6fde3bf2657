/*
 * Turns a click on a button added by UpgradeDialog.addButton into a DialogInterface callback. The
 * callback receives the dialog's current AlertDialog and 0 as the button index.
 */
package com.transsion.gamead.proguard;

import android.content.DialogInterface;
import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {

  final UpgradeDialog dialog;
  final DialogInterface.OnClickListener listener;

  DialogButtonClickListener(UpgradeDialog dialog,
      DialogInterface.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    if (listener != null) {
      listener.onClick(dialog.dialog, 0);
    }
  }
}
