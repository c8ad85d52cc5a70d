/*
 * Robolectric tests of the play screen's rules, through real touches and frames. They cover the
 * training hand, turning and firing the arm, the thrower's sweep, hits and misses, and game over
 * by misses or by a bomb. They also cover retry during the game-over wait, the dealt mix of balls
 * and the spawn delay. shootAt aims by repeatedly predicting where ball and bullet meet, while
 * bombHit skips aiming by raising the contact flag directly. PlayScreen fields are read and
 * written by reflection through Game.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.peldedex.ballshooter.component.play.B2BodyUserData;
import com.peldedex.ballshooter.component.play.Ball;
import com.peldedex.ballshooter.component.play.BallType;
import com.peldedex.ballshooter.component.play.Shooter;
import com.peldedex.ballshooter.component.play.WhiteBombExplosionEffect;
import com.peldedex.ballshooter.screen.PlayScreen;
import com.peldedex.ballshooter.utils.DecoratedCharacterView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * mainScreenIndex values for the play and score screens.
     */
    static final int PLAY = 3, SCORE = 4;

    Game game;

    PlayScreen playing() {
        game = new Game().start().playing();
        return play();
    }

    int framesUntil(BooleanSupplier condition) {
        return game.framesUntil(condition);
    }

    PlayScreen play() {
        return game.play();
    }

    @SuppressWarnings("unchecked")
    <T> T field(Object object, String name) {
        return (T) Game.get(object, name);
    }

    List<Ball> balls() {
        return field(play(), "balls");
    }

    Ball nextBall() {
        // Waits until the thrower has released a ball and returns the oldest one in the list.
        framesUntil(() -> !balls().isEmpty());
        return balls().get(0);
    }

    /**
     * Turns the arm by a drag and fires on release, aimed where the ball and the bullet (60 px a
     * step once made, on the frame after the release) will meet under the world's gravity.
     */
    void shootAt(Ball ball) {
        Shooter shooter = field(play(), "shooter");
        Vec2 velocity = ((Body) field(ball, "b2Body")).getLinearVelocity();
        // The arm turns about this point, and its tip is 100 units out along the arm's angle less
        // 4 degrees.
        PointF pivot = new PointF(shooter.x + 27, shooter.y + 58);
        // A fixed-point iteration that starts from a guess of 12 bullet steps. Each round predicts
        // the ball's place n = steps + 1 frames ahead, the extra frame being the one before the
        // bullet appears. It aims from the arm tip at that place, then sets steps to the
        // tip-to-target distance divided by 60.
        float steps = 12, angle = 0;
        for (int i = 0; i < 20; i++) {
            float n = steps + 1;
            float tx = ball.x + 30 * velocity.x * n / 60;
            // The y term adds a gain of 50 / 3600 per frame, summed over n frames as n(n + 1) / 2,
            // to the body's current velocity. The factors 30 and 60 are the test's scaling of body
            // velocity into game units per frame.
            float ty = ball.y + 30 * (velocity.y * n / 60 + 50f / 3600 * n * (n + 1) / 2);
            float tipX = pivot.x + 100 * (float) Math.cos(Math.toRadians(angle - 4));
            float tipY = pivot.y + 100 * (float) Math.sin(Math.toRadians(angle - 4));
            angle = (float) Math.toDegrees(Math.atan2(ty - tipY, tx - tipX));
            steps = (float) Math.hypot(tx - tipX, ty - tipY) / 60;
        }
        // 4 units of vertical drag turn the arm 1 degree, and dragging up makes the angle more
        // negative: a 40 unit rise gives -10.
        float drag = (angle - shooter.handAngle) * 4;
        game.touch(MotionEvent.ACTION_DOWN, 300, 270);
        game.touch(MotionEvent.ACTION_MOVE, 300, 270 + drag);
        game.touch(MotionEvent.ACTION_UP, 300, 270 + drag);
        // Passes only if the drag was applied unclamped, so the aimed angle must lie between -60
        // and 0.
        assertEquals(angle, shooter.handAngle, 0.01f);
    }

    /** Waits until the ball is high in its flight, then shoots it. */
    void hit(Ball ball) {
        framesUntil(() -> ball.y <= 250);
        shootAt(ball);
        // A hit must remove the ball within 20 frames of the release.
        assertTrue(framesUntil(() -> !balls().contains(ball)) < 20);
    }

    @Test
    public void trainingHandRunsUntilTheFirstTouch() {
        game = new Game().start();
        game.tap(475, 330);
        // After 250 frames with no touch, the hand is still running and firing, and no ball has
        // been thrown.
        game.frames(250);
        assertNotNull(field(play(), "helpAnimation"));
        assertTrue(balls().isEmpty());
        assertTrue(game.sounds().wasResourcePlayed(R.raw.gun_shoot)); // the hand's own shots

        game.touch(MotionEvent.ACTION_DOWN, 300, 270);
        game.frames(1);
        assertNull(field(play(), "helpAnimation"));
        // The first touch removes the hand, and after that one frame the spawn counter reads 69.
        assertEquals(69, (int) field(play(), "ballGenerateCounter"));
    }

    @Test
    public void dragTurnsTheArmBetweenMinus60And0AndReleaseFires() {
        playing();
        // Releases the touch left from playing(), then waits 30 frames before the bullets are
        // counted.
        game.touch(MotionEvent.ACTION_UP, 300, 270);
        Shooter shooter = field(play(), "shooter");
        List<?> bullets = field(play(), "bullets");
        game.frames(30);
        int before = bullets.size();
        game.touch(MotionEvent.ACTION_DOWN, 300, 400);
        game.touch(MotionEvent.ACTION_MOVE, 300, 360);
        // The arm follows the drag at 4 units per degree and is clamped between -60 and 0. A 340
        // unit rise stops at -60, and returning to the start point gives 0.
        assertEquals(-10, shooter.handAngle, 0.01f);
        game.touch(MotionEvent.ACTION_MOVE, 300, 60);
        assertEquals(-60, shooter.handAngle, 0.01f);
        game.touch(MotionEvent.ACTION_MOVE, 300, 400);
        assertEquals(0, shooter.handAngle, 0.01f);
        game.touch(MotionEvent.ACTION_MOVE, 300, 300);
        game.frames(1);
        // Moving fires nothing; only the release adds one bullet, and it appears on the next
        // frame.
        assertEquals(before, bullets.size());
        game.touch(MotionEvent.ACTION_UP, 300, 300);
        game.frames(1);
        assertEquals(before + 1, bullets.size());
    }

    @Test
    public void throwerSweepsItsPipeAndThrowsBallsFromItsTip() {
        PlayScreen play = playing();
        Object thrower = field(play, "ballThrower");
        float min = 0, max = -180;
        for (int i = 0; i < 200; i++) {
            game.frames(1);
            float angle = field(thrower, "pipeAngle");
            min = Math.min(min, angle);
            max = Math.max(max, angle);
        }
        // Over 200 frames the pipe swings 15.5 degrees either side of -90.
        assertEquals(-105.5f, min, 0.01f);
        assertEquals(-74.5f, max, 0.01f);
        assertFalse(balls().isEmpty());
        // The first ball thrown is a score ball, as the batch test below also expects of the first
        // five.
        assertEquals(Ball.TYPE_SCORE, balls().get(0).type);
    }

    @Test
    public void aBulletThatHitsAScoreBallAddsItsScoreWithABlastAndTheBoardCountsUp() {
        PlayScreen play = playing();
        Ball ball = nextBall();
        hit(ball);
        // The ball's own score becomes the whole score, with no miss counted and a blast effect
        // left behind.
        assertEquals(ball.score, play.score);
        assertTrue(balls().isEmpty());
        assertTrue(game.sounds().wasResourcePlayed(R.raw.ball_brust));
        assertEquals(0, (int) field(play, "missedCount"));
        assertFalse(((List<?>) field(play, "ballBlastEffects")).isEmpty());

        DecoratedCharacterView board = field(play, "scoreBoard");
        int shown = Integer.parseInt(board.getValue());
        // The board starts counting up rather than jumping, and after ball.score more frames it
        // shows the full score.
        assertTrue(shown > 0 && shown <= ball.score);
        game.frames(ball.score);
        assertEquals("" + ball.score, board.getValue());
    }

    @Test
    public void aBallThatReachesTheGroundFadesAndIsCountedMissedOnce() {
        PlayScreen play = playing();
        Ball ball = nextBall();
        // With a delay of 1000 frames, no other ball is thrown while this one falls.
        Game.set(play, "ballGenerateCounter", 1000); // no other ball lands meanwhile
        framesUntil(() -> ball.status != Ball.STATUS_NORMAL);
        assertEquals(Ball.STATUS_FADING_OUT, ball.status);
        assertEquals(1, (int) field(play, "missedCount"));
        assertTrue(game.sounds().wasResourcePlayed(R.raw.missed_ball));
        float alpha = field(ball, "alpha");
        game.frames(60);
        // The alpha drops while the ball fades, and the ball is gone within 60 frames, yet both
        // miss counts stay at 1.
        assertTrue((float) field(ball, "alpha") < alpha);
        assertFalse(balls().contains(ball));
        assertEquals(1, (int) field(play, "missedCount"));
        assertEquals(1, ((com.peldedex.ballshooter.component.play.MissedBallSignBoard) field(play, "missedBallBoard")).missedCount);
    }

    @Test
    public void theFifthMissEndsTheGameAndTheScoreScreenFollowsTheWaits() {
        playing();
        PlayScreen play = play();
        // A planted score of 120 that the score screen must carry over.
        play.score = 120;
        game.gameOverByMisses();
        assertFalse(balls().isEmpty()); // the missed game keeps its balls, paused
        // the game-over frame counts as the first of each wait
        assertEquals(29, framesUntil(() -> field(play, "gameOverBoard") != null));
        assertTrue(game.sounds().wasResourcePlayed(R.raw.game_over));
        // The score screen arrives 100 frames after game over; by then the play screen is dropped
        // and the final score is shown.
        assertEquals(100 - 29, framesUntil(() -> game.renderer.mainScreenIndex == SCORE));
        Object scoreText = Game.get(game.renderer, "scoreScreen", "scoreText");
        assertEquals("120", ((DecoratedCharacterView) scoreText).getValue());
        assertNull(field(game.renderer, "playScreen"));
    }

    @Test
    public void aBombHitEndsTheGameWithTheFlashAndTheShake() {
        PlayScreen play = playing();
        ((List<BallType>) field(play, "ballTypeList")).add(new BallType(Ball.TYPE_BOMB));
        Ball bomb = nextBall();
        assertEquals(Ball.TYPE_BOMB, bomb.type);
        assertTrue(game.sounds().wasResourcePlayed(R.raw.bomb_spark));
        hit(bomb);
        assertTrue((Boolean) field(play, "isGameOver"));
        assertEquals(PLAY, game.renderer.mainScreenIndex);
        assertTrue(game.sounds().wasResourcePlayed(R.raw.bomb_blast));
        assertTrue(balls().isEmpty());
        // A bomb hit ends the game at once and leaves no ball. It also starts the white flash and
        // the shake, and moves the static playObjectsRegPoint away from the origin.
        assertTrue(((com.peldedex.ballshooter.component.play.WhiteBombExplosionEffect) field(play, "whitenEffect")).started);
        assertTrue((Boolean) field(play, "isShaking"));
        assertTrue(PlayScreen.playObjectsRegPoint.length() > 0);

        assertEquals(49, framesUntil(() -> field(play, "gameOverBoard") != null));
        // The bomb's waits are longer than the missed game's: the board appears at 49 frames and
        // the score screen at 150.
        assertEquals(150 - 49, framesUntil(() -> game.renderer.mainScreenIndex == SCORE));
    }

    /** A bomb is dealt next and hit at once, as the contact listener reports a bullet's hit. */
    void bombHit(PlayScreen play) {
        ((List<BallType>) field(play, "ballTypeList")).add(new BallType(Ball.TYPE_BOMB));
        Ball bomb = nextBall();
        ((B2BodyUserData) ((Body) field(bomb, "b2Body")).getUserData()).isBallHittedByBullet = true;
        game.frames(1);
    }

    /** The window loses its focus, which pauses the game, and the paused popup's retry is tapped. */
    void retryFromPause() {
        // Losing focus pauses the game, and the paused popup's retry sits at (355, 311).
        game.controller.windowFocusChanged(false);
        game.frames(1);
        game.controller.windowFocusChanged(true);
        game.frames(2);
        game.tap(355, 311);
    }

    @Test
    public void retryDuringTheGameOverWaitStartsAFreshGameThatABombEndsAgain() {
        PlayScreen play = playing();
        game.gameOverByMisses();
        retryFromPause();
        // Retry clears the missed game's game-over state before its board appears.
        assertFalse((Boolean) field(play, "isGameOver"));
        bombHit(play); // the next ball comes after the missed game's board would have shown
        assertNull(field(play, "gameOverBoard"));

        // Waits for the bomb's game over to finish: the board is up, the flash is released and the
        // shake has stopped.
        framesUntil(() -> field(play, "gameOverBoard") != null && field(play, "whitenEffect") == null
                && !(Boolean) field(play, "isShaking"));
        retryFromPause();
        assertNull(field(play, "gameOverBoard"));
        // A second retry and bomb must start the flash and shift the registration point again.
        bombHit(play);
        assertTrue(((WhiteBombExplosionEffect) field(play, "whitenEffect")).started);
        assertTrue(PlayScreen.playObjectsRegPoint.length() > 0);
    }

    @Test
    public void theFirstBatchHoldsNoBombAndLaterBatchesDealEachEntryOnce() {
        PlayScreen play = playing();
        int[] bombs = new int[2];
        int[] scores = new int[2];
        // Forcing the counter to 1 throws one ball per frame; the first 5 balls form the first
        // batch and the next 14 the second.
        for (int i = 0; i < 19; i++) {
            Game.set(play, "ballGenerateCounter", 1);
            game.frames(1);
            Ball ball = balls().get(balls().size() - 1);
            int batch = i < 5 ? 0 : 1;
            if (ball.type == Ball.TYPE_BOMB) bombs[batch]++;
            else scores[batch] += ball.score;
        }
        assertEquals(0, bombs[0]);
        // The first batch holds five score balls worth 90 and no bomb. The second holds 5 bombs
        // and score balls worth 220, after which the type list is empty, so each entry was dealt
        // once.
        assertEquals(90, scores[0]);
        assertEquals(5, bombs[1]);
        assertEquals(220, scores[1]);
        assertTrue(((List<?>) field(play, "ballTypeList")).isEmpty());
    }

    @Test
    public void theSpawnDelayShrinksAsTheScoreGrows() {
        PlayScreen play = playing();
        // Each row is a score and the inclusive range of the next delay: 71 to 100 at 0, 10 lower
        // at each of 150, 250, 350 and 450, and 21 to 50 at 900.
        int[][] ranges = {{0, 71, 100}, {150, 61, 90}, {250, 51, 80}, {350, 41, 70}, {450, 31, 60}, {900, 21, 50}};
        for (int[] range : ranges) {
            play.score = range[0];
            for (int i = 0; i < 5; i++) {
                Game.set(play, "ballGenerateCounter", 1);
                game.frames(1);
                int delay = field(play, "ballGenerateCounter");
                // Five samples per score; setting the counter to 1 makes the next frame throw a
                // ball and draw a new delay.
                assertTrue(range[0] + ": " + delay, delay >= range[1] && delay <= range[2]);
            }
        }
    }
}
