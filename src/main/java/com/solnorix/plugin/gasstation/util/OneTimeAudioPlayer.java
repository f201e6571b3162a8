/*
 * Holds one MediaPlayer that each play call replaces. The player is freed when playback completes,
 * when setup throws, or when the given lifecycle reaches ON_DESTROY.
 */
package com.solnorix.plugin.gasstation.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Plays one audio url at a time; a new url stops the one playing. Released when the page is
 * destroyed.
 */
public class OneTimeAudioPlayer {

    private MediaPlayer player;

    public OneTimeAudioPlayer(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                release();
            }
        });
    }

    public void play(String url) {
        // Releasing first keeps at most one player alive at a time.
        release();
        player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            player.setDataSource(url);
            // Preparation is asynchronous, so playback starts in the prepared callback rather than
            // here.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> release());
            player.prepareAsync();
        } catch (Exception e) {
            // A bad url or a bad player state ends here, with the player freed and nothing played.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
