package com.transsion.gamead.proguard;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the back key so it does not dismiss the dialog.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode,
      KeyEvent keyEvent) {
    // Consumes only the back key, on both down and up. Other keys reach the dialog.
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
