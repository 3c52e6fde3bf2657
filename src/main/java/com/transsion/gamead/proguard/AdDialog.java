package com.transsion.gamead.proguard;

import android.app.Dialog;

public final class AdDialog extends Dialog {

  /**
   * Passes a null Context to Dialog. Only this package can call it, because the constructor is
   * protected and the class is final.
   */
  protected AdDialog() {
    super(null);
  }
}
