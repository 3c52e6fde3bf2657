package com.transsion.gamead.proguard;

import android.app.Dialog;
import android.content.Context;

public final class AdDialog extends Dialog {

  /**
   * Passes the given Context to Dialog. Only this package can call it, because the constructor is
   * protected and the class is final.
   */
  protected AdDialog(Context context) {
    super(context);
  }
}
