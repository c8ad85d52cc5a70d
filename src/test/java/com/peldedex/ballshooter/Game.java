package com.peldedex.ballshooter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.peldedex.ballshooter.screen.PlayScreen;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives GameActivity as the device would: the GL thread's part (surface, frames), the audio
 * system's part (sound loads) and the user's touches and back key, in game units.
 */
class Game {
    /**
     * The first screen waits until every one of these reports loaded, which soundsLoaded does.
     */
    static final int[] OBJECT_SOUNDS = {R.raw.button_sound, R.raw.gun_shoot, R.raw.ball_brust,
            R.raw.bomb_spark, R.raw.bomb_blast, R.raw.missed_ball, R.raw.game_over};

    /** A surface wider than 16:9: the game area is scaled by 2 and centred with 240 px bars. */
    static final int SURFACE_WIDTH = 2400, SURFACE_HEIGHT = 1080;

    ActivityController<GameActivity> controller;
    GameActivity activity;
    GL2GameSurfaceRenderer renderer;

    Game() {
        this(null);
    }

    Game(Bundle savedState) {
        // Robolectric's player needs media info for this source, registered before the activity
        // makes its player: 1000 ms long with no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.peldedex.ballshooter/" + R.raw.background),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(GameActivity.class);
        // setup runs create, start, resume and visible, and the saved state goes to onCreate.
        if (savedState == null) controller.setup(); else controller.setup(savedState);
        // Robolectric gives no window focus by itself, and without focus the game lowers the music
        // and pauses play.
        controller.windowFocusChanged(true);
        activity = controller.get();
        renderer = activity.renderer;
    }

    /** The GL thread's start and the audio system's loads, up to the first screen. */
    Game start() {
        surface();
        soundsLoaded();
        // The start screen needs frames drawn after the sound loads.
        frames(2);
        return this;
    }

    void surface() {
        // These run directly on the test thread, with no GL10 and no EGLConfig.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, SURFACE_WIDTH, SURFACE_HEIGHT);
    }

    void soundsLoaded() {
        for (int id : OBJECT_SOUNDS) {
            // Robolectric's SoundPool reports no loads by itself, so each id is reported here.
            sounds().notifyResourceLoaded(id, true);
        }
        // This runs what the load callbacks posted to the main looper.
        idle();
    }

    ShadowSoundPool sounds() {
        return shadowOf((SoundPool) get(renderer.soundManager, "soundPool"));
    }

    MediaPlayer music() {
        return (MediaPlayer) get(renderer.soundManager, "mediaPlayer");
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /** From the start screen, Play, and a first touch that ends the training. */
    Game playing() {
        // Play is at (475,330), and the press at (300,270) ends the training hand.
        tap(475, 330);
        touch(MotionEvent.ACTION_DOWN, 300, 270);
        return this;
    }

    PlayScreen play() {
        return (PlayScreen) get(renderer, "playScreen");
    }

    /** Waits for the next miss, made the fifth: a game over with no explosion. */
    void gameOverByMisses() {
        set(play(), "missedCount", 4);
        framesUntil(() -> (Boolean) get(play(), "isGameOver"));
    }

    /** Draws frames until the condition holds, and tells how many it took. */
    int framesUntil(BooleanSupplier condition) {
        int frames = 0;
        while (!condition.getAsBoolean()) {
            // The 400-frame cap turns a condition that is never met into a failure instead of a
            // hang.
            assertTrue(frames++ < 400);
            frames(1);
        }
        return frames;
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** x and y in game units, sent as surface pixels. */
    void touch(int action, float x, float y) {
        // With a 2400×1080 surface, game (475,330) becomes pixel (475*2+240, 330*2) = (1190,660).
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * 2 + 240, y * 2, 0));
    }

    void back() {
        // This calls onBackPressed directly, with no key event.
        activity.onBackPressed();
        frames(2);
    }

    /** Activity recreation, as on a rotation: the new activity starts from the saved state. */
    Game recreate() {
        // recreate saves the state, destroys the activity and builds a new one from the bundle.
        controller.recreate();
        controller.windowFocusChanged(true);
        activity = controller.get();
        renderer = activity.renderer;
        // The new renderer needs its own surface, sound loads and first frames.
        return start();
    }

    int popup() {
        return (Integer) get(renderer, "popupScreenIndex");
    }

    static void set(Object object, String name, Object value) {
        try {
            // Unlike get, this looks only at the runtime class and not its superclasses.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field, or the field at the end of a path of fields. */
    static Object get(Object object, String... path) {
        for (String name : path) {
            object = field(object, name);
        }
        return object;
    }

    private static Object field(Object object, String name) {
        try {
            Class<?> type = object.getClass();
            // The loop climbs superclasses until one declares the name, and rethrows after Object.
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure is reported as a test failure.
            throw new AssertionError(e);
        }
    }
}
