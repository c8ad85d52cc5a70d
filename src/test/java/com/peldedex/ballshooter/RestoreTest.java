/*
 * Checks that the game comes back as it was after the activity is recreated, or after it starts
 * from a saved Bundle. Each test drives a Game with taps, back presses, touches and frames, then
 * calls recreate or builds its state with saved. It compares the main screen index, the popup
 * index and private fields, read through Game.get, with the values held before. Taps made under a
 * restored popup must change nothing until the popup closes. The last test also checks that a new
 * surface gives every live screen and popup the ids of the renderer's current texture source.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;

import com.peldedex.ballshooter.component.play.Ball;
import com.peldedex.ballshooter.component.play.MissedBallSign;
import com.peldedex.ballshooter.component.play.MissedBallSignBoard;
import com.peldedex.ballshooter.component.play.Shooter;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;
import com.peldedex.ballshooter.utils.DecoratedCharacterView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    /**
     * Values compared with renderer.mainScreenIndex, and written as mainScreenIndex by saved.
     */
    static final int START = 1, CREDIT = 2, PLAY = 3, SCORE = 4;
    /**
     * Values compared with game.popup(), and written as popupIndex by saved.
     */
    static final int NO_POPUP = 0, PAUSED = 1, QUIT = 2, PROGRESS = 3, MESSAGE = 4, SETTINGS = 5;

    @Test
    public void theStartScreenComesBackWithItsQuitPopup() {
        Game game = new Game().start();
        // Back on the start screen opens the quit popup, which the assertions below expect after
        // recreation.
        game.back();
        game = game.recreate();
        assertEquals(START, game.renderer.mainScreenIndex);
        assertEquals(QUIT, game.popup());
        game.tap(475, 330); // play, under the popup
        assertEquals(START, game.renderer.mainScreenIndex);
        // This tap clears the quit popup without ending the game, so the same play tap afterwards
        // reaches the start screen.
        game.tap(668, 328);
        assertEquals(NO_POPUP, game.popup());
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void theStartScreenComesBackWithItsSettingsPopup() {
        Game game = new Game().start();
        // Opens the settings popup, which must survive the recreation.
        game.tap(475, 465);
        game = game.recreate();
        assertEquals(START, game.renderer.mainScreenIndex);
        assertEquals(SETTINGS, game.popup());
        game.tap(475, 330);
        assertEquals(START, game.renderer.mainScreenIndex);
        // The restored settings popup still takes taps: this one turns sounds off.
        game.tap(550, 222);
        assertFalse(game.renderer.dataSource.getIsSoundsOn());
        game.back();
        assertEquals(NO_POPUP, game.popup());
        game.tap(475, 330);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void theCreditsComeBack() {
        Game game = new Game().start();
        game.tap(475, 465);
        // From settings, this tap opens the credits screen.
        game.tap(480, 364);
        game = game.recreate();
        assertEquals(CREDIT, game.renderer.mainScreenIndex);
        game.back();
        assertEquals(START, game.renderer.mainScreenIndex);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGameInProgressComesBackWholeUnderItsPausedPopup() {
        Game game = new Game().start().playing();
        PlayScreen play = game.play();
        // Waits for the first ball, then runs 20 more frames so that it has moved from where it
        // was made.
        game.framesUntil(() -> !((List<Ball>) Game.get(play, "balls")).isEmpty());
        game.frames(20);
        // Score and misses are set directly so that the restored values can be told apart from a
        // fresh game.
        play.score = 70;
        Game.set(play, "missedCount", 2);
        // A move and a release at the same point turn the hand and fire one bullet, which are
        // checked after restore as handAngle -30 and one bullet.
        game.touch(MotionEvent.ACTION_MOVE, 300, 150);
        game.touch(MotionEvent.ACTION_UP, 300, 150);
        game.frames(1);
        Ball ball = ((List<Ball>) Game.get(play, "balls")).get(0);
        float pipeAngle = (Float) Game.get(play, "ballThrower", "pipeAngle");

        game = game.recreate();
        assertEquals(PLAY, game.renderer.mainScreenIndex);
        assertEquals(PAUSED, game.popup());
        PlayScreen restored = game.play();
        assertEquals(70, restored.score);
        // The score must reach the drawn board and its animator as well as the field, or the old
        // number would show after resume.
        assertEquals("70", ((DecoratedCharacterView) Game.get(restored, "scoreBoard")).getValue());
        assertEquals(70, (int) Game.get(restored, "scoreViewAnimator", "value"));
        assertEquals(2, ((MissedBallSignBoard) Game.get(restored, "missedBallBoard")).missedCount);
        List<MissedBallSign> signs = (List<MissedBallSign>) Game.get(restored, "missedBallBoard", "signs");
        // With two misses, signs 0 and 1 are filled and sign 2 is not.
        assertTrue(signs.get(1).filled);
        assertFalse(signs.get(2).filled);
        List<Ball> balls = (List<Ball>) Game.get(restored, "balls");
        assertEquals(1, balls.size());
        assertEquals(ball.x, balls.get(0).x, 10f); // one step runs before the pause
        assertEquals(ball.y, balls.get(0).y, 10f);
        assertEquals(1, ((List<?>) Game.get(restored, "bullets")).size());
        assertEquals(-30, ((Shooter) Game.get(restored, "shooter")).handAngle, 0.01f);
        // pipeAngle may differ by up to 0.51 after restore.
        assertEquals(pipeAngle, (Float) Game.get(restored, "ballThrower", "pipeAngle"), 0.51f);
        assertNull(Game.get(restored, "helpAnimation"));

        game.tap(481, 281); // resume
        assertEquals(NO_POPUP, game.popup());
        // balls is the restored list, so a change in y after two frames shows that the resume
        // restarted the steps.
        float y = balls.get(0).y;
        game.frames(2);
        assertNotEquals(y, balls.get(0).y);
    }

    @Test
    public void aGameInTrainingComesBackWithItsHelpAnimation() {
        Game game = new Game().start();
        // Starting from the start screen's play tap gives the training game, whose help animation
        // and ball counter must come back.
        game.tap(475, 330);
        game.frames(30);
        game = game.recreate();
        assertEquals(PAUSED, game.popup());
        assertNotNull(Game.get(game.play(), "helpAnimation"));
        assertEquals(70, (int) Game.get(game.play(), "ballGenerateCounter"));
    }

    @Test
    @Config(instrumentedPackages = "com.peldedex.ballshooter.utils") // Tween then reads Robolectric's clock, which only the test moves
    public void aGameOverBoardComesBackWithTheTimeItsTweenHadRun() {
        Game game = new Game().start().playing();
        game.gameOverByMisses();
        game.framesUntil(() -> Game.get(game.play(), "gameOverBoard") != null);
        // Only the test moves Robolectric's clock, so after one frame the tween's time is exactly
        // 20 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        game.frames(1);
        assertEquals(20, (int) Game.get(game.play(), "gameOverBoard", "tween", "time"));
        Game restored = game.recreate();
        // The restored tween's duration equals the 20 ms that had run.
        assertEquals(20, (int) Game.get(restored.play(), "gameOverBoard", "tween", "duration"));
    }

    @Test
    public void theScoreScreenComesBackWithItsScore() {
        Game game = new Game().start().playing();
        // Set before the game over so that the score screen's text can be checked as "130".
        game.play().score = 130;
        game.gameOverByMisses();
        game.framesUntil(() -> game.renderer.mainScreenIndex == SCORE);
        Game restored = game.recreate();
        assertEquals(SCORE, restored.renderer.mainScreenIndex);
        assertEquals("130", ((DecoratedCharacterView) Game.get(restored.renderer, "scoreScreen", "scoreText")).getValue());
        // The home tap still works on the restored score screen.
        restored.tap(558, 433);
        assertEquals(START, restored.renderer.mainScreenIndex);
    }

    /**
     * Builds the Bundle that restore reads: a "gameBundle" holding the screen and popup indexes, a
     * score of 40 and a message string. For example, saved(SCORE, MESSAGE) starts on the score
     * screen under the message popup.
     */
    static Bundle saved(int mainScreen, int popup) {
        Bundle game = new Bundle();
        game.putInt("mainScreenIndex", mainScreen);
        game.putInt("popupIndex", popup);
        game.putInt("score", 40);
        game.putString("msgString", "Saved\nmessage");
        Bundle state = new Bundle();
        state.putBundle("gameBundle", game);
        return state;
    }

    @Test
    public void aSavedMessagePopupComesBackAndItsOkGivesTheScoreScreenItsTaps() {
        Game game = new Game(saved(SCORE, MESSAGE)).start();
        assertEquals(SCORE, game.renderer.mainScreenIndex);
        assertEquals(MESSAGE, game.popup());
        game.tap(407, 433); // again, under the popup
        assertEquals(SCORE, game.renderer.mainScreenIndex);
        // Closes the message popup, after which the again tap reaches the score screen.
        game.tap(644, 377);
        assertEquals(NO_POPUP, game.popup());
        game.tap(407, 433);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
    }

    @Test
    public void aSavedProgressPopupComesBackAndSpins() {
        Game game = new Game(saved(START, PROGRESS)).start();
        assertEquals(PROGRESS, game.popup());
        Object animation = Game.get(game.renderer, "progressPopup", "prAni");
        float angle = (Float) Game.get(animation, "angleInDegree");
        // Three frames must add 30 to the spinner's angle, which is 10 per frame.
        game.frames(3);
        assertEquals(angle + 30, (Float) Game.get(animation, "angleInDegree"), 0.01f);
    }

    /** The texture a drawn piece binds, against the new surface's texture source. */
    static void assertTexture(int expected, Object piece) {
        // A zero expected id would let an unloaded texture match an unloaded piece, so it is
        // refused first.
        assertNotEquals(0, expected);
        assertEquals(expected, (int) Game.get(piece, "texture"));
    }

    @Test
    public void aNewSurfaceReloadsTheTexturesOfEveryLiveScreenAndPopup() {
        Game game = new Game(saved(SCORE, MESSAGE)).start();
        // The id taken before the new surface must differ afterwards, which shows that the
        // textures were loaded again.
        int old = game.renderer.textureSource.scoreScreenTextures[1];
        game.surface();
        TextureSource textures = game.renderer.textureSource;
        assertNotEquals(old, textures.scoreScreenTextures[1]);
        assertTexture(textures.scoreScreenTextures[1], Game.get(game.renderer, "scoreScreen", "bg"));
        assertTexture(textures.messagePopupTextures[0], Game.get(game.renderer, "messagePopup", "background"));
        assertTexture(textures.commonTextures[2], Game.get(game.renderer, "messagePopup", "trBackground"));

        game.tap(644, 377);
        game.tap(558, 433); // home
        game.tap(475, 465); // settings
        game.surface();
        textures = game.renderer.textureSource;
        assertTexture(textures.startScreenTextures[0], Game.get(game.renderer, "startScreen", "bg"));
        assertTexture(textures.settingsPopupTextures[0], Game.get(game.renderer, "settingsPopup", "background"));
        // The sounds button keeps its texture in onTextureID rather than texture, so it is
        // compared directly.
        assertEquals(textures.settingsPopupTextures[1], (int) Game.get(game.renderer, "settingsPopup", "soundsButton", "onTextureID"));

        game.back();
        // The first back closes settings and the second opens the quit popup.
        game.back(); // quit
        game.surface();
        textures = game.renderer.textureSource;
        assertTexture(textures.quitPopupTextures[0], Game.get(game.renderer, "quitPopup", "background"));

        game.back();
        game.tap(475, 465);
        game.tap(480, 364); // credits
        game.surface();
        textures = game.renderer.textureSource;
        assertTexture(textures.creditScreenTextures[0], Game.get(game.renderer, "creditScreen", "background"));
        assertTexture(textures.commonTextures[0], Game.get(game.renderer, "creditScreen", "backButton"));

        game.back();
        game.playing();
        // Pauses the game, so that the play screen and the paused popup are both live for the next
        // surface.
        game.tap(48, 48);
        game.surface();
        textures = game.renderer.textureSource;
        assertTexture(textures.commonTextures[1], Game.get(game.play(), "pauseButton"));
        // The first id that the score board draws must come from the reloaded score digit
        // textures.
        assertEquals(textures.playScreenScoreNumTextures[0], ((int[]) Game.get(game.play(), "scoreBoard", "textureDrawIDs"))[0]);
        assertTexture(textures.pausedPopupTextures[0], Game.get(game.renderer, "pausedPopup", "background"));
    }
}
