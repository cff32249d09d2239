package com.brarorel.core.chat.connection;

import android.content.Context;
import android.media.MediaPlayer;

import com.brarorel.core.chat.model.AudioHolder;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide player for short sounds from res/raw. At most maxStreams play at once, and play
 * never starts a url that is already playing.
 */
public class SoundManager {
  private static SoundManager instance;
  public static String soundPrefix = "s_";
  private final int maxStreams = 3;
  private boolean enabled = true;
  private List<AudioHolder> players = new ArrayList<AudioHolder>();

  private SoundManager() {
    DeviceInfo deviceInfo = new DeviceInfo();
    enabled = deviceInfo.isSoundsOn();
  }

  /**
   * Lazy double-checked creation. The first call reads the enabled flag from DeviceInfo.
   */
  public static SoundManager getInstance() {
    if (instance == null) {
      synchronized (SoundManager.class) {
        if (instance == null) {
          instance = new SoundManager();
        }
      }
    }
    return instance;
  }
  
  /**
   * Removes the holder for mp from the active list before releasing, which frees a slot under
   * maxStreams.
   */
  void release(MediaPlayer mp) {
    if (mp != null) {
      AudioHolder a = findPlayer(mp);
      players.remove(a);    
      mp.release();
    }
  }

  private boolean isPlaying(String url) {
    for (int i = 0; i < players.size(); i++) {
      AudioHolder current = players.get(i);
      if (current.getUrl().equals(url)) {
        return true;
      }
    }
    return false;
  }
  
  private AudioHolder findPlayer(MediaPlayer mp) {
    for (int i = 0; i < players.size(); i++) {
      AudioHolder current = players.get(i);
      if (current.getPlayer().equals(mp)) {
        return current;
      }
    }
    return null;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  /**
   * Returns false without playing when disabled, when 3 sounds are active, when the same url is
   * still playing, or when the sound is missing or cannot be played. url is the name without
   * soundPrefix, so "click_1" loads raw resource s_click_1.
   */
  public boolean play(String url, float volume) {
    if (enabled && players.size() < maxStreams && !isPlaying(url)) {
      BraroRelApp app = BraroRelApp.getInstance();
      Context context = app.getApplicationContext();
      int resId = app.getApplicationContext().getResources().getIdentifier(soundPrefix + url, "raw", app.getApplicationContext().getPackageName());
      // A sound not shipped in res/raw (id 0) or that cannot be played (null player) is skipped.
      MediaPlayer mPlayer = resId == 0 ? null : MediaPlayer.create(context, resId);
      if (mPlayer == null) {
        return false;
      }
      mPlayer.setVolume(volume, volume);
      mPlayer.setOnCompletionListener(new SoundCompletionListener(this));
      mPlayer.setOnErrorListener(new SoundErrorListener(this));
      
      AudioHolder audioHolder = new AudioHolder();
      audioHolder.setUrl(url);
      audioHolder.setPlayer(mPlayer);
      players.add(audioHolder);

      mPlayer.start();
      return true;
    } else {
      return false;
    }
  }

}
