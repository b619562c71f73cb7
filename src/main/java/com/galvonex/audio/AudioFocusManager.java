/*
 * Singleton that requests and abandons transient audio focus on the voice-call stream. The same
 * listener instance goes to both calls, because the audio manager matches an abandon request to
 * the earlier request by that listener.
 */
package com.galvonex.audio;

import android.content.Context;
import android.media.AudioManager;

import com.galvonex.context.AppContextHolder;

/**
 * Holds the audio focus for voice communication while a meeting runs.
 */
public class AudioFocusManager {

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // the meeting keeps its audio whatever other apps do
        }
    };

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call through AppContextHolder, so it throws NullPointerException if the
     * application context was never set.
     */
    private AudioManager audioManager() {
        return (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void requestFocus() {
        audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @SuppressWarnings("deprecation")
    public void release() {
        audioManager().abandonAudioFocus(focusListener);
    }
}
