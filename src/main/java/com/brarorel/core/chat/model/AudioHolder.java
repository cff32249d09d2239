/*
 * Pairs a URL string with an Android MediaPlayer so the two can be stored and fetched together.
 */
package com.brarorel.core.chat.model;

import android.media.MediaPlayer;

public class AudioHolder {

    private String url;
    private MediaPlayer player;

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
