/*
 * Robolectric checks of launch. The start screen waits for the sound loads, and the music follows
 * window focus, activity pause and the stored setting. Any surface shape maps onto the whole 960
 * by 540 game area, centred.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsStartScreenOnceSoundsLoadAndPlaysMusic() {
        Game game = new Game();
        game.surface();
        game.frames(2);
        // With a surface and frames but no loaded sounds, the screen index stays 0 and no start
        // screen is built.
        assertEquals(0, game.renderer.mainScreenIndex);
        assertNull(Game.get(game.renderer, "startScreen"));

        game.soundsLoaded();
        game.frames(1);
        // Once the sounds are loaded, a single frame is enough to show the start screen, with the
        // music playing and the banner visible.
        assertEquals(1, game.renderer.mainScreenIndex);
        assertTrue(game.music().isPlaying());
        assertEquals(View.VISIBLE, ((View) Game.get(game.activity, "adView")).getVisibility());
    }

    @Test
    public void musicFollowsFocusAndActivityPause() {
        Game game = new Game().start();
        // The music plays at full volume with focus and drops to 0.1 without it.
        assertEquals(1f, shadowOf(game.music()).getLeftVolume(), 0f);

        game.controller.windowFocusChanged(false);
        assertEquals(0.1f, shadowOf(game.music()).getLeftVolume(), 0f);

        game.controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(game.music()).getState());

        // Resuming and regaining focus take one frame to bring the music back at full volume.
        game.controller.resume();
        game.controller.windowFocusChanged(true);
        game.frames(1);
        assertTrue(game.music().isPlaying());
        assertEquals(1f, shadowOf(game.music()).getLeftVolume(), 0f);
    }

    @Test
    public void musicStaysOffWhenTheSettingIsOff() {
        // Written before the activity is built, so the renderer reads it at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("ballShooterPrefs", 0).edit()
                .putBoolean("isMusicOn", false).commit();
        Game game = new Game().start();
        assertFalse(game.music().isPlaying());
    }

    @Test
    public void surfaceOfAnyShapeFitsTheGameAreaWholeAndCentred() {
        Game game = new Game();
        GL2GameSurfaceRenderer renderer = game.renderer;
        renderer.onSurfaceCreated(null, null);

        // wider than 16:9: fitted by height, bars left and right
        renderer.onSurfaceChanged(null, 2400, 1080);
        game.frames(1);
        // The scale is 1080 / 540 = 2, which gives a 1920 px wide area and (2400 - 1920) / 2 = 240
        // px bars. So (1200, 540) maps to ((1200 - 240) / 2, 540 / 2) = (480, 270), and x 240 is
        // the area's left edge.
        assertPoint(480, 270, renderer.getScaledTouchLocation(1200, 540));
        assertPoint(0, 0, renderer.getScaledTouchLocation(240, 0));

        // narrower than 16:9: fitted by width, bars above and below
        renderer.onSurfaceChanged(null, 960, 720);
        game.frames(1);
        // The scale is 960 / 960 = 1, which leaves 720 - 540 = 180 px of height: 90 above and 90
        // below. So y 90 maps to 0 and y 630 maps to 540.
        assertPoint(0, 0, renderer.getScaledTouchLocation(0, 90));
        assertPoint(960, 540, renderer.getScaledTouchLocation(960, 630));

        // exactly 16:9 and smaller than the game area
        renderer.onSurfaceChanged(null, 480, 270);
        game.frames(1);
        // The scale is 0.5, so the surface's far corner maps to the game area's far corner.
        assertPoint(960, 540, renderer.getScaledTouchLocation(480, 270));
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 0.01f);
        assertEquals(y, point.y, 0.01f);
    }
}
