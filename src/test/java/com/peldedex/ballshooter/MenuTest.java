/*
 * Robolectric tests of the start screen's menus, driven by taps in game units. They cover Play,
 * the settings popup with its sound, music, privacy and about entries, the credits screen and the
 * quit popup. They check what a popup blocks beneath it and what the back key closes. They also
 * check that both toggles are stored in DataSource and read again by a new activity, and exactly
 * where a tap counts.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.peldedex.ballshooter.data.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The renderer's mainScreenIndex values for the start, credits and play screens.
     */
    static final int START = 1, CREDIT = 2, PLAY = 3;
    /**
     * The renderer's popupScreenIndex values for no popup, quit and settings.
     */
    static final int NO_POPUP = 0, QUIT = 2, SETTINGS = 5;

    @Test
    public void playOpensThePlayScreenWithTheTrainingHand() {
        Game game = new Game().start();
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
        assertNotNull(Game.get(game.renderer, "playScreen", "helpAnimation"));
        assertNull(Game.get(game.renderer, "startScreen"));
    }

    @Test
    public void settingsOpensOverTheStartScreenAndXOrBackClosesIt() {
        Game game = new Game().start();
        // Settings at (475, 465) opens a popup while the start screen stays the main screen.
        game.tap(475, 465);
        assertEquals(SETTINGS, game.popup());
        assertEquals(START, game.renderer.mainScreenIndex);

        game.tap(475, 330); // play, under the popup
        assertEquals(START, game.renderer.mainScreenIndex);

        game.tap(685, 154); // X
        assertEquals(NO_POPUP, game.popup());
        game.tap(475, 465);
        assertEquals(SETTINGS, game.popup());
        game.back();
        assertEquals(NO_POPUP, game.popup());
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void soundsToggleSwitchesEffectsAndOutlivesARestart() {
        Game game = new Game().start();
        game.tap(475, 465);
        // The sounds toggle at (550, 222) turns effects off in memory and in storage at once,
        // without closing the popup.
        game.tap(550, 222);
        assertFalse(game.renderer.dataSource.getIsSoundsOn());
        assertFalse(new DataSource(game.activity).getIsSoundsOn());
        // Cleared so that the X tap's own button sound would be the only play recorded.
        game.sounds().clearPlayed();
        game.tap(685, 154);
        assertFalse(game.sounds().wasResourcePlayed(R.raw.button_sound));

        // A new activity reads the stored false, and a second tap on the toggle turns it back on.
        Game restarted = new Game().start();
        assertFalse(restarted.renderer.dataSource.getIsSoundsOn());
        restarted.tap(475, 465);
        restarted.tap(550, 222);
        assertTrue(new DataSource(restarted.activity).getIsSoundsOn());
        restarted.tap(685, 154);
        assertTrue(restarted.sounds().wasResourcePlayed(R.raw.button_sound));
    }

    @Test
    public void musicToggleStopsAndStartsTheMusicAtOnceAndOutlivesARestart() {
        Game game = new Game().start();
        game.tap(475, 465);
        MediaPlayer music = game.music();
        // The music toggle at (550, 262) stops the current player at once, before the popup is
        // closed.
        game.tap(550, 262);
        assertFalse(music.isPlaying());
        assertFalse(new DataSource(game.activity).getIsMusicOn());

        Game restarted = new Game().start();
        assertFalse(restarted.music().isPlaying());
        restarted.tap(475, 465);
        restarted.tap(550, 262);
        // Lets queued main-looper work run before the restarted music is checked.
        restarted.idle();
        assertTrue(restarted.music().isPlaying());
        assertTrue(new DataSource(restarted.activity).getIsMusicOn());
    }

    @Test
    public void privacyOpensThePolicyPageAndThePopupStays() {
        Game game = new Game().start();
        game.tap(475, 465);
        // Privacy at (480, 311) starts an ACTION_VIEW intent with a URI and leaves the settings
        // popup open.
        game.tap(480, 311);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNotNull(intent.getData());
        assertEquals(SETTINGS, game.popup());
        game.tap(685, 154);
        assertEquals(NO_POPUP, game.popup());
    }

    @Test
    public void aboutOpensTheCreditsWhichScrollFollowADragAndGoBack() {
        Game game = new Game().start();
        game.tap(475, 465);
        // About at (480, 364) closes the popup and switches to the credits screen.
        game.tap(480, 364);
        assertEquals(CREDIT, game.renderer.mainScreenIndex);
        assertEquals(NO_POPUP, game.popup());

        PointF text = (PointF) Game.get(game.renderer, "creditScreen", "creditDetails", "position");
        float y = text.y;
        // The credits text rises 1 unit per frame, so three frames move it from y to y - 3.
        game.frames(3);
        assertEquals(y - 3, text.y, 0.01f);

        game.touch(MotionEvent.ACTION_DOWN, 480, 300);
        game.touch(MotionEvent.ACTION_MOVE, 480, 260);
        game.frames(2);
        // A 40 unit upward drag, from 300 to 260, moves the text another 40, to y - 43.
        assertEquals(y - 3 - 40, text.y, 0.01f);
        game.touch(MotionEvent.ACTION_UP, 480, 260);

        game.tap(48, 492); // back button
        assertEquals(START, game.renderer.mainScreenIndex);
        assertNull(Game.get(game.renderer, "creditScreen"));

        game.tap(475, 465);
        game.tap(480, 364);
        // Back on the credits screen returns to the start screen, just as the back button at (48,
        // 492) does.
        game.back();
        assertEquals(START, game.renderer.mainScreenIndex);
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void backOnStartOpensQuitWhoseYesReleasesSoundsAndFinishes() {
        Game game = new Game().start();
        game.back();
        assertEquals(QUIT, game.popup());
        assertFalse(game.activity.isFinishing());
        // Yes at (294, 328) finishes the activity, releases the music player so the field reads
        // null, and clears the sound-loaded flag.
        game.tap(294, 328);
        assertTrue(game.activity.isFinishing());
        assertNull(game.music());
        assertFalse(game.renderer.soundManager.isObjectSoundLoaded);
    }

    @Test
    public void quitAfterTheMusicWasSwitchedOffStillReleasesThePlayer() {
        Game game = new Game().start();
        MediaPlayer music = game.music();
        game.tap(475, 465);
        game.tap(550, 262);
        // The first back closes settings, and the second opens quit.
        game.back();
        game.back();
        game.tap(294, 328);
        assertTrue(game.activity.isFinishing());
        // A released MediaPlayer reaches END, so the player was released even though the music was
        // off.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void quitNoOrBackClosesThePopupAndStartTakesTapsAgain() {
        Game game = new Game().start();
        game.back();
        game.tap(475, 330); // play, under the popup
        assertEquals(START, game.renderer.mainScreenIndex);
        // No at (668, 328) closes quit, and back opens and closes it the same way without
        // finishing.
        game.tap(668, 328);
        assertEquals(NO_POPUP, game.popup());
        game.back();
        assertEquals(QUIT, game.popup());
        game.back();
        assertEquals(NO_POPUP, game.popup());
        assertFalse(game.activity.isFinishing());
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void aTapCountsOnReleaseAndOnlyStrictlyInsideAHitArea() {
        Game game = new Game().start();
        // A press alone does nothing, and a release far from where the press started does not
        // count either.
        game.touch(MotionEvent.ACTION_DOWN, 475, 330);
        game.frames(2);
        assertEquals(START, game.renderer.mainScreenIndex);
        game.touch(MotionEvent.ACTION_UP, 600, 100);
        game.frames(2);
        assertEquals(START, game.renderer.mainScreenIndex);

        // x 397 and y 405 lie on the play area's boundary and miss, while (398, 404) just inside
        // succeeds, so the bounds are compared strictly.
        game.tap(397, 330); // the play area's left edge
        game.tap(475, 405); // its bottom edge
        assertEquals(START, game.renderer.mainScreenIndex);
        assertNotEquals(SETTINGS, game.popup());
        game.tap(398, 404);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void aToggleFlipsOnceATap() {
        Game game = new Game().start();
        game.tap(475, 465);
        // A 2 unit slide between press and release still flips the toggle once, to off; the two
        // later taps flip it on and back off.
        game.touch(MotionEvent.ACTION_DOWN, 550, 222);
        game.touch(MotionEvent.ACTION_MOVE, 552, 222);
        game.touch(MotionEvent.ACTION_UP, 552, 222);
        game.frames(2);
        assertFalse(game.renderer.dataSource.getIsSoundsOn());
        game.tap(550, 222);
        game.tap(550, 222);
        assertFalse(game.renderer.dataSource.getIsSoundsOn());
    }
}
