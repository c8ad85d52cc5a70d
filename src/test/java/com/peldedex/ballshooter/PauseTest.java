/*
 * Robolectric tests of pausing during play. The pause button, the back key and focus loss each
 * open the paused popup and freeze any ball in flight. Resume, retry and home each leave that
 * state in their own way.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.peldedex.ballshooter.component.play.Ball;
import com.peldedex.ballshooter.component.play.MissedBallSignBoard;
import com.peldedex.ballshooter.screen.PlayScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    /**
     * mainScreenIndex values for the start and play screens, then popupScreenIndex values for no
     * popup and paused.
     */
    static final int START = 1, PLAY = 3;
    static final int NO_POPUP = 0, PAUSED = 1;

    Game game;

    @SuppressWarnings("unchecked")
    List<Ball> balls() {
        return (List<Ball>) Game.get(game.play(), "balls");
    }

    /** A game with a ball in flight. */
    Ball inFlight() {
        game = new Game().start().playing();
        game.framesUntil(() -> !balls().isEmpty());
        // Gives the first ball a few frames of flight before the test acts.
        game.frames(5);
        return balls().get(0);
    }

    void assertPausedAndFrozen(Ball ball) {
        assertEquals(PAUSED, game.popup());
        assertTrue(game.play().isGamePaused);
        // Five frames with the popup up must leave the ball's x and y exactly unchanged.
        float x = ball.x, y = ball.y;
        game.frames(5);
        assertEquals(x, ball.x, 0f);
        assertEquals(y, ball.y, 0f);
    }

    @Test
    public void thePauseButtonPausesUnderThePopupAndResumeGoesOn() {
        Ball ball = inFlight();
        // (48, 48) is the pause button, and (481, 281) below is the popup's resume.
        game.tap(48, 48);
        assertPausedAndFrozen(ball);
        game.touch(MotionEvent.ACTION_DOWN, 300, 270); // the shooter takes no touch while paused
        game.touch(MotionEvent.ACTION_MOVE, 300, 100);
        // A 170 unit drag that would otherwise turn the arm leaves handAngle at 0.
        assertEquals(0, ((com.peldedex.ballshooter.component.play.Shooter) Game.get(game.play(), "shooter")).handAngle, 0f);

        game.tap(481, 281);
        assertEquals(NO_POPUP, game.popup());
        assertFalse(game.play().isGamePaused);
        float y = ball.y;
        game.frames(2);
        assertTrue(ball.y != y);
    }

    @Test
    public void theBackKeyPausesAndResumes() {
        Ball ball = inFlight();
        game.back();
        assertPausedAndFrozen(ball);
        game.back();
        assertEquals(NO_POPUP, game.popup());
        assertFalse(game.play().isGamePaused);
    }

    @Test
    public void losingTheWindowFocusPausesTheGame() {
        Ball ball = inFlight();
        game.controller.windowFocusChanged(false);
        // The popup is still up after focus returns, so regaining focus does not resume the game
        // by itself.
        game.frames(3);
        game.controller.windowFocusChanged(true);
        game.frames(2);
        assertPausedAndFrozen(ball);
    }

    @Test
    public void retryStartsOverAtScoreZeroWithNoMisses() {
        Ball ball = inFlight();
        // Waits for the ball's isMissedByBullet flag and plants a score of 70, so retry has state
        // to reset.
        game.framesUntil(() -> ball.isMissedByBullet);
        PlayScreen play = game.play();
        play.score = 70;
        game.frames(1);
        game.tap(48, 48);
        // Retry at (355, 311) clears the score, both miss counts and the ball list, and restarts
        // the first-time ball generation.
        game.tap(355, 311);
        assertEquals(NO_POPUP, game.popup());
        assertEquals(PLAY, game.renderer.mainScreenIndex);
        assertEquals(0, play.score);
        assertEquals(0, (int) Game.get(play, "missedCount"));
        assertEquals(0, ((MissedBallSignBoard) Game.get(play, "missedBallBoard")).missedCount);
        assertTrue(balls().isEmpty());
        assertEquals(70 - 1, (int) Game.get(play, "ballGenerateCounter")); // one frame has run since
        assertTrue((Boolean) Game.get(play, "isGenerateBallListFirstTime"));
        assertFalse(play.isGamePaused);
        // 80 frames cover the restarted spawn delay of 69, so exactly one ball exists and the
        // board shows 0.
        game.frames(80);
        assertEquals("0", ((com.peldedex.ballshooter.utils.DecoratedCharacterView) Game.get(play, "scoreBoard")).getValue());
        assertEquals(1, balls().size());
    }

    @Test
    public void homeReturnsToTheStartScreen() {
        inFlight();
        game.tap(48, 48);
        // Home at (606, 311) drops the play screen entirely, and Play then builds a new one.
        game.tap(606, 311);
        assertEquals(START, game.renderer.mainScreenIndex);
        assertEquals(NO_POPUP, game.popup());
        assertNull(game.play());
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }
}
