/*
 * A lazily made singleton that loads the click sound into a SoundPool once and plays it on
 * request.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.dalrelio.coloringgradientkawaii.R;

/**
 * Plays the app's short sounds; one instance for the whole app.
 */
public class Sound {

    private static Sound instance;

    private final SoundPool soundPool;
    private final int clickId;

    private Sound(Context context) {
        // At most two sounds play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // Loading runs in the background, so a play call made before it finishes may stay silent.
        clickId = soundPool.load(context, R.raw.click, 1);
    }

    public static Sound getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new Sound(context.getApplicationContext());
        }
        return instance;
    }

    public void playSound(SoundType soundType) {
        // Other sound types are ignored; the click plays at full volume on both sides, with
        // priority 1, no loop and normal rate.
        if (soundType == SoundType.CLICK) {
            soundPool.play(clickId, 1, 1, 1, 0, 1);
        }
    }
}
