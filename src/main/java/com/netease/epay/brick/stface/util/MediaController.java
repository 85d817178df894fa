/*
 * Plays a looping voice prompt for a requested face action through one shared MediaPlayer held by
 * a process-wide singleton. play replaces any current player after requesting audio focus, and
 * release abandons focus and frees the player. The prompt loops until the next play or release.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.epay.brick.stface.R;

public final class MediaController {

    private MediaPlayer mMediaPlayer = null;
    private AudioManager mAudioManager = null;
    /**
     * The listener ignores every focus change, so losing audio focus neither pauses nor stops the
     * prompt.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private MediaController() { }

    public static MediaController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, lazily and
     * thread-safely, through class initialization.
     */
    private static class InstanceHolder {
        private static final MediaController INSTANCE = new MediaController();
    }


    public void release() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusListener);
        }
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setOnPreparedListener(null);
        // stop can throw IllegalStateException in some player states; the catch lets the reference
        // be cleared regardless.
        try {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mMediaPlayer = null;

    }

    // action: 0 眨眼, 1 张嘴, 2 摇头, 3 点头
    public void playNotice (Context context, int action) {
        int rawResId = 0;
        switch (action) {
            case 1:
                rawResId = R.raw.epaystface_notice_mouth;
                break;

            case 0:
                rawResId = R.raw.epaystface_notice_blink;
                break;

            case 3:
                rawResId = R.raw.epaystface_notice_nod;
                break;

            case 2:
                rawResId = R.raw.epaystface_notice_yaw;
                break;

        }
        // An action outside 0 to 3 leaves rawResId at 0, so nothing new plays and any current
        // prompt keeps looping.
        if (rawResId != 0) {
            play(context, rawResId);
        }
    }

    private void play (Context context, int resId) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop ();
                mMediaPlayer.release ();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
        }
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // MediaPlayer.create returns null when the resource cannot be prepared; in that case no
        // sound plays, although audio focus was already requested.
        mMediaPlayer = MediaPlayer.create (context, resId);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping (true);
            mMediaPlayer.start ();
        }
    }

}
