/*
 * When a player finishes, hands it to SoundManager.release, which drops its holder from the active
 * list and frees it, opening a slot under the three-sound limit.
 */
package com.brarorel.core.chat.connection;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
  final SoundManager owner;

  SoundCompletionListener(SoundManager owner) {
    this.owner = owner;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    owner.release(mp);    
  }
  
}
