/*
 * On a playback error, releases the player through SoundManager as on completion, and returns
 * false so MediaPlayer treats the error as not handled.
 */
package com.brarorel.core.chat.connection;

import android.media.MediaPlayer;

class SoundErrorListener implements MediaPlayer.OnErrorListener {
  final SoundManager owner;

  SoundErrorListener(SoundManager owner) {
    this.owner = owner;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    owner.release(mp);
    return false;
  }
  
}
