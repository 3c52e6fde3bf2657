/*
 * Receives MediaPlayer prepared events and ignores them.
 */
package com.transsion.gamead.proguard;

import android.media.MediaPlayer;

final class NoOpPreparedListener implements MediaPlayer.OnPreparedListener {

  @Override
  public final void onPrepared(MediaPlayer mp) {
  }
}
