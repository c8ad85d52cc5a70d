/*
 * Checks what follows a game over and how the ads behave. The score screen's again and home taps
 * are tested. An interstitial must show only when one is loaded and the last one was over 40 s
 * ago, and the score screen waits for it to close. The banner's visibility and gravity are checked
 * per screen and popup. Each test sets the shared game field before using the helpers.
 * InterstitialAd posts its load to the main looper, so the tests call game.idle() before they read
 * the load.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreAndAdsTest {
    static final int START = 1, CREDIT = 2, PLAY = 3, SCORE = 4;

    Game game;

    /**
     * Ends the game by misses and runs frames until the score screen is current.
     */
    void toScoreScreen() {
        game.gameOverByMisses();
        game.framesUntil(() -> game.renderer.mainScreenIndex == SCORE);
    }

    void lastInterstitialLongAgo() {
        // Puts the last full-screen ad 41 s in the past, beyond the 40 s gap.
        Game.set(game.renderer, "lastTimeOfFullScreenAd", System.currentTimeMillis() - 41 * 1000);
    }

    @Test
    public void againStartsANewGameWithoutTheTrainingHandAndHomeReturnsToStart() {
        game = new Game().start().playing();
        toScoreScreen();
        game.tap(407, 433);
        assertEquals(PLAY, game.renderer.mainScreenIndex);
        assertNull(Game.get(game.play(), "helpAnimation"));
        assertEquals(0, game.play().score);
        assertEquals(69, (int) Game.get(game.play(), "ballGenerateCounter"));

        toScoreScreen();
        game.tap(558, 433);
        assertEquals(START, game.renderer.mainScreenIndex);
        // Going home drops the score screen object, not just its index.
        assertNull(Game.get(game.renderer, "scoreScreen"));
    }

    @Test
    public void aLoadedInterstitialShowsOnlyAfter40sAndTheScoreScreenFollowsItsClosing() {
        game = new Game().start().playing();
        assertTrue(game.activity.isInterstitialAdLoaded());
        toScoreScreen(); // within 40 s of the start
        assertNull(ShadowDialog.getLatestDialog());

        game.tap(407, 433);
        lastInterstitialLongAgo();
        game.gameOverByMisses();
        // Waits for the game over wait to end, the moment at which the loaded ad shows.
        game.framesUntil(() -> game.play().isGameOverWaitComplete);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // While the ad dialog is open, frames keep the play screen current.
        game.frames(10);
        assertEquals(PLAY, game.renderer.mainScreenIndex);

        ad.dismiss();
        // Dismissing fires onAdClosed. The looper then runs, and one frame lets the renderer move
        // to the score screen.
        game.idle();
        game.frames(1);
        assertEquals(SCORE, game.renderer.mainScreenIndex);
        assertNull(game.play());
        // show() cleared the loaded flag, and it is still false here.
        assertFalse(game.activity.isInterstitialAdLoaded());
    }

    @Test
    public void withNoInterstitialLoadedALoadIsAskedAndTheScoreScreenShowsAtOnce() {
        game = new Game().start().playing();
        // Clears the flag so that no ad can show, forcing the score screen to come at once.
        Game.set(Game.get(game.activity, "interstitialAd"), "loaded", false);
        lastInterstitialLongAgo();
        toScoreScreen();
        assertNull(ShadowDialog.getLatestDialog());
        // Running the looper completes the posted load, which shows that a load was asked.
        game.idle();
        assertTrue(game.activity.isInterstitialAdLoaded());
    }

    @Test
    public void theBannerShowsOnMenusAndPopupsHidesDuringPlayAndMovesAsAsked() {
        game = new Game().start();
        View banner = (View) Game.get(game.activity, "adView");
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.START);
        game.tap(475, 465);
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Closing settings puts the banner back at the top start.
        game.tap(685, 154);
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.START);
        game.back();
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        game.back();
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.START);

        game.playing();
        assertBanner(banner, View.GONE, Gravity.TOP | Gravity.START);
        game.tap(48, 48);
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Resuming hides the banner again, but its gravity stays as the paused popup set it.
        game.tap(481, 281);
        assertBanner(banner, View.GONE, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        toScoreScreen();
        assertBanner(banner, View.VISIBLE, Gravity.TOP | Gravity.START);
    }

    /**
     * Assumes that the banner sits in a FrameLayout, since its layout params are cast to that
     * type.
     */
    private static void assertBanner(View banner, int visibility, int gravity) {
        assertEquals(visibility, banner.getVisibility());
        assertEquals(gravity, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }
}
