/*
 * Plays the game's audio through two channels: a SoundPool for short effects and a MediaPlayer for
 * looping background music. On Lollipop and later the pool is built with the builder API, and
 * before that with the older constructor; either way it gets the same load listener. Public flags
 * track the music player's state, so start, pause and stop calls are ignored when they would
 * repeat or come out of order. loadSounds and the load listener share a counter that reports when
 * every effect of the play group has finished loading.
 */
package com.peldedex.ballshooter.sound;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.R;

public class SoundManager {
    private static final String TAG = "SoundManager";
    public static final int SOUND_GROUP_COMMON = 1;
    public static final int SOUND_GROUP_SCREEN = 2;
    public static final int SOUND_GROUP_PLAY = 3;
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private GL2GameSurfaceRenderer renderer;
    /**
     * True means the music is at full volume 1.0; false means the reduced volume 0.1 that is set
     * when the music is loaded.
     */
    public boolean bgSoundVolume = false;
    /**
     * True while the music is playing; cleared by pause, stop and unload.
     */
    public boolean bgSoundResumed = false;
    /**
     * True while the player can start without preparing; stop clears it so the next start prepares
     * again.
     */
    public boolean bgSoundPrepared = false;

    /**
     * Number of effects in the current group still waiting for a successful load callback.
     */
    private int soundLoadCount = 0;
    public boolean isObjectSoundLoaded = false;
    public boolean isObjectSoundLoadingJustFinished = false;


    public SoundManager(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    /**
     * Starts at volume 0.1. MediaPlayer.create returns the player already prepared; the listener
     * serves a player prepared again after a stop. Playback begins only if music is switched on.
     */
    public void loadBackgroundSound(int id) {
        Log.d(TAG, "loadBackgroundSound");
        mediaPlayer = MediaPlayer.create(renderer.context, id);
        mediaPlayer.setVolume(0.1f, 0.1f);
        mediaPlayer.setLooping(true);
        bgSoundPrepared = true;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(true);
                bgSoundPrepared = true;
                Log.d(TAG, "bgSoundPrepared");
                if (renderer.dataSource.getIsMusicOn()) {
                    startBGSound();
                }
            }
        });

    }

    public void startBGSound() {
        if (!bgSoundPrepared) {
            // Preparation runs asynchronously, so the check below still sees false. Playback is
            // then left to the prepared listener, which starts it only when music is switched on.
            mediaPlayer.prepareAsync();
        }
        if (bgSoundPrepared && !bgSoundResumed) {
            Log.d(TAG, "starting bg sound!");
            mediaPlayer.start();
            bgSoundResumed = true;
        }
    }

    public void resumeBGSound() {
        if (bgSoundPrepared && !bgSoundResumed) {
            Log.d(TAG, "resuming bg sound!");
            mediaPlayer.start();
            bgSoundResumed = true;
        }
    }

    /**
     * Lowers the music to 0.1 only when it is prepared and currently at full volume; a repeated
     * call does nothing.
     */
    public void reduceBGSoundVolume() {
        if (bgSoundPrepared && bgSoundVolume) {
            mediaPlayer.setVolume(0.1f, 0.1f);
            bgSoundVolume = false;
        }
    }

    public void resetBGSoundVolume() {
        if (bgSoundPrepared && !bgSoundVolume) {
            mediaPlayer.setVolume(1f, 1f);
            bgSoundVolume = true;
        }
    }

    public void pauseBGSound() {
        if (bgSoundPrepared && bgSoundResumed) {
            Log.d(TAG, "pausing bg sound!");
            mediaPlayer.pause();
            bgSoundResumed = false;
        }
    }

    /**
     * Unlike pause, stop also clears bgSoundPrepared, so a later startBGSound prepares the player
     * again instead of resuming it. Does nothing unless the music is playing.
     */
    public void stopBGSound() {
        if (bgSoundPrepared && bgSoundResumed) {
            Log.d(TAG, "stoping bg sound!");
            mediaPlayer.stop();
            bgSoundResumed = false;
            bgSoundPrepared = false;
        }
    }

    /**
     * Stops the player if it is prepared, and releases it whether prepared or not.
     */
    public void unloadBGSound() {
        if (mediaPlayer != null) {
            if (bgSoundPrepared) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            bgSoundVolume = false;
            bgSoundResumed = false;
            bgSoundPrepared = false;
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool() {

        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder().setAudioAttributes(attr).build();
        setSoundPoolLoadCompleteListener();
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        // Allows up to 10 streams at once on the music audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        setSoundPoolLoadCompleteListener();
    }

    private void setSoundPoolLoadCompleteListener() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // A non-zero status means the sample failed to load. Failures do not decrement the
                // counter, so the loaded flags are not raised for that group.
                if (status != 0) {

                    Log.e("SOUND LOAD", " Sound ID: " + sampleId + " Failed to load.");
                } else {
                    Log.i("SOUND LOAD", " Sound ID: " + sampleId + " loaded.");
                    soundLoadCount--;
                    // With 7 effects in the play group the counter goes 7, 6, … 0, and only the
                    // seventh successful callback sets both flags.
                    if (soundLoadCount == 0) {
                        isObjectSoundLoaded = true;
                        isObjectSoundLoadingJustFinished = true;
                    }
                }
            }
        });
    }

    public int buttonSoundID;
    public int gunShootSoundID;
    public int ballBlastSoundID;
    public int bombSparkSoundID;
    public int bombBlastSoundID;
    public int missedBallSoundID;
    public int gameOverSoundID;

    public void loadSounds(int soundGroup) {
        switch (soundGroup) {
            case SOUND_GROUP_COMMON:
                break;

            case SOUND_GROUP_SCREEN:
                break;

            case SOUND_GROUP_PLAY:
                Log.d(TAG, "SOUND_GROUP_PLAY");
                // Set before the loads start, so callbacks that arrive during these calls count
                // down from the right total; it must match the number of load calls below.
                soundLoadCount = 7;
                // load returns a sample ID that is used later by play and unload; the last
                // argument is the load priority.
                buttonSoundID = soundPool.load(renderer.context, R.raw.button_sound, 1);
                gunShootSoundID = soundPool.load(renderer.context, R.raw.gun_shoot, 1);
                ballBlastSoundID = soundPool.load(renderer.context, R.raw.ball_brust, 1);
                bombSparkSoundID = soundPool.load(renderer.context, R.raw.bomb_spark, 1);
                bombBlastSoundID = soundPool.load(renderer.context, R.raw.bomb_blast, 1);
                missedBallSoundID = soundPool.load(renderer.context, R.raw.missed_ball, 1);
                gameOverSoundID = soundPool.load(renderer.context, R.raw.game_over, 1);
                Log.d(TAG, "bombSparkSoundID:" + bombSparkSoundID);
                break;
        }
    }

    public void unloadSounds(int soundGroup) {
        switch (soundGroup) {
            case SOUND_GROUP_COMMON:
                break;

            case SOUND_GROUP_SCREEN:
                break;

            case SOUND_GROUP_PLAY:
                soundPool.unload(buttonSoundID);
                soundPool.unload(gunShootSoundID);
                soundPool.unload(ballBlastSoundID);
                soundPool.unload(bombSparkSoundID);
                soundPool.unload(bombBlastSoundID);
                soundPool.unload(missedBallSoundID);
                soundPool.unload(gameOverSoundID);
                break;
        }
        // Cleared for every group, including the common and screen groups, which unload nothing.
        isObjectSoundLoaded = false;
    }

    /**
     * Returns the SoundPool stream ID, which pauseSound, resumeSound and stopSound take, or 0 when
     * sounds are switched off. Only volumes above 1 are clamped, and the same value is used for
     * both channels. Example: playSound(buttonSoundID, false, 1.5f) plays once at volume 1.
     */
    public int playSound(int id, boolean isLoop, float volume) {
        if (volume > 1f) {
            volume = 1f;
        }
        if (renderer.dataSource.getIsSoundsOn()) {
            if (isLoop) {
                // A loop count of -1 repeats until the stream is stopped, while 0 below plays
                // once. Priority is 0 and rate 1 means normal speed.
                return soundPool.play(id, volume, volume, 0, -1, 1f);//repeat
            } else {
                return soundPool.play(id, volume, volume, 0, 0, 1f);
            }
        }
        return 0;
    }

    public void pauseSound(int soundStreamID) {
        soundPool.pause(soundStreamID);
    }

    public void resumeSound(int soundStreamID) {
        soundPool.resume(soundStreamID);
    }

    public void stopSound(int soundStreamID) {
        soundPool.stop(soundStreamID);
    }
    private void setMediaPlayerLiseners() {
        mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                });
    }
}
