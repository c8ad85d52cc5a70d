/*
 * Builds the view tree in code: a GLSurfaceView fills a FrameLayout, and the banner is added after
 * it so it sits on top. The first interstitial load starts at the end of onCreate. Every
 * lifecycle, focus, touch and back callback goes straight to the renderer, and a GLSurfaceView
 * subclass passes on the surface's destruction. The ad methods post their work to the UI thread,
 * so the renderer may call them from the GL thread; isInterstitialAdLoaded reads in place instead.
 */
package com.peldedex.ballshooter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.ballshooter.ads.BannerAdView;
import com.peldedex.ballshooter.ads.InterstitialAd;

/**
 * The start: a full-screen OpenGL ES 2.0 surface drawn by GL2GameSurfaceRenderer, with a banner ad
 * over it. The activity hands the renderer its life, touches, the back key and its saved state.
 */
public class GameActivity extends Activity {

	private static final String TAG = "GameActivity";
	/**
	 * Key of the nested bundle that holds the renderer's own state; onSaveInstanceState writes it
	 * and onCreate reads it back.
	 */
	private static final String GAME_BUNDLE = "gameBundle";

	/**
	 * Assigned first in onCreate, before the renderer is constructed.
	 */
	public AssetManager assetManager;

	/**
	 * Package-private so code in the same package, such as the test driver, can reach the renderer
	 * through the activity.
	 */
	GL2GameSurfaceRenderer renderer;
	private GLSurfaceView glSurfaceView;
	private BannerAdView adView;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assetManager = getAssets();

		renderer = new GL2GameSurfaceRenderer(this);
		// Only a recreated activity has saved state, and the renderer gets it before any surface
		// or lifecycle callback runs.
		if(savedInstanceState != null){
			renderer.setBundle(savedInstanceState.getBundle(GAME_BUNDLE));
		}

		glSurfaceView = new GLSurfaceView(this){
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The renderer is told before GLSurfaceView handles the destroyed surface itself.
				renderer.onSurfaceDestroyed();
				super.surfaceDestroyed(holder);
			}
		};
		// GLSurfaceView needs the client version before setRenderer, which starts its GL thread.
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setRenderer(renderer);

		adView = new BannerAdView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(glSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Top-start is only the first position; changeAdPosition later replaces this gravity.
		layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.START));
		setContentView(layout);

		interstitialAd = new InterstitialAd(this, new InterstitialAd.Listener() {
			@Override
			public void onAdOpened() {
				renderer.onInterstitialAdOpened();
			}

			@Override
			public void onAdClosed() {
				renderer.onInterstitialAdClosed();
			}
		});
		interstitialAd.loadAd();
	}

	@Override
	protected void onStart() {
		super.onStart();
		renderer.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL thread resumes first, and then the renderer is told.
		glSurfaceView.onResume();
		renderer.onSurfaceResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
		renderer.onSurfacePaused();
	}

	@Override
	protected void onStop() {
		super.onStop();
		renderer.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		renderer.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The renderer chooses what goes into this bundle, and onCreate hands it back through
		// setBundle.
		outState.putBundle(GAME_BUNDLE, renderer.getBundle());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		renderer.onTouchEvent(event);
		// Every event is consumed, so the moves and the up that follow a down also reach the
		// renderer.
		return true;
	}

	/**
	 * The renderer decides what back means on each screen; the activity only closes through the
	 * quit popup's Yes.
	 */
	@Override
	public void onBackPressed() {
		// super is not called, so the back key alone never finishes the activity.
		renderer.onBackPressed();
	}

	public void showHideAdView(final boolean show){
		// show is final so the lambda can capture it, and GONE also frees the banner's layout
		// space.
		runOnUiThread(() -> adView.setVisibility(show ? View.VISIBLE : View.GONE));
	}

	public void changeAdPosition(final int gravity){
		runOnUiThread(() -> {
			// Reuses the params set in onCreate and changes only the gravity; setting them again
			// makes the layout run again.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
			params.gravity = gravity;
			adView.setLayoutParams(params);
		});
	}

	public boolean isInterstitialAdLoaded(){
		// Unlike the other ad methods, this reads the state directly on the calling thread.
		return interstitialAd.isLoaded();
	}

	public void triggerInterstitialAdLoad(){
		runOnUiThread(interstitialAd::loadAd);
	}

	public void showInterstitial(){
		runOnUiThread(interstitialAd::show);
	}
}
