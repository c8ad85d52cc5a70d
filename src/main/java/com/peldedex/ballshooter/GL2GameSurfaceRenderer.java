/*
 * Runs the game on the GL thread as a GLSurfaceView renderer: onDrawFrame advances the current
 * screen with update, then draws it and any popup over it, then sleeps to pad each frame to 20 ms.
 * Two index fields hold which main screen and popup are live. update reads each screen's button
 * flags, swaps screens by building the next one and destroying the old one with its textures, and
 * moves the ad view through GameActivity. Lifecycle callbacks set resumed, focus and surface flags
 * that decide whether a frame updates, draws, or both. Touches and back presses arrive from the UI
 * thread and are either handed to screens or stored as flags for the next update, while saved
 * state from setBundle is rebuilt once sounds finish loading.
 */
package com.peldedex.ballshooter;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.peldedex.ballshooter.data.DataSource;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.CreditScreen;
import com.peldedex.ballshooter.screen.MessagePopupScreen;
import com.peldedex.ballshooter.screen.PausedPopupScreen;
import com.peldedex.ballshooter.screen.PlayScreen;
import com.peldedex.ballshooter.screen.ProgressPopupScreen;
import com.peldedex.ballshooter.screen.QuitPopupScreen;
import com.peldedex.ballshooter.screen.ScoreScreen;
import com.peldedex.ballshooter.screen.SettingsPopupScreen;
import com.peldedex.ballshooter.screen.StartScreen;
import com.peldedex.ballshooter.sound.SoundManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One instance owns the shader program and matrices the screens draw with, since every screen is
 * built with this renderer and gets it again in draw.
 */
public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "GL2GameSurfaceRenderer";

	/**
	 * Width over height of the 960 by 540 game area; a surface at least this wide for its height
	 * is fitted by height, a narrower one by width.
	 */
	private static final float GAME_AREA_RATIO = 1.7777778f;
	public static final int GAME_SCREEN_WIDTH = 960;
	public static final int GAME_SCREEN_HEIGHT = 540;
	/**
	 * Raw surface size from onSurfaceChanged, applied later on the GL thread in
	 * changeRenderingSurface.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	/**
	 * Surface pixels per game unit plus the letterbox origin and size; getScaledTouchLocation uses
	 * the scale and offsets to turn touch pixels back into game units.
	 */
	private float projectionScale = 1.0f;
	private int projectedScreenX = 0;
	private int projectedScreenY = 0;
	private int projectedScreenWidth = GAME_SCREEN_WIDTH;
	private int projectedScreenHeight = GAME_SCREEN_HEIGHT;

	/**
	 * Target frame length in milliseconds; onDrawFrame sleeps off what is left, and 1000 / 20
	 * gives the 50 frames per second of MAX_FPS.
	 */
	private static final int FRAME_PERIOD = 20;
	private static final int MAX_FPS = 50;
	
	/**
	 * 0 means no main screen; it stays so until sounds finish loading and update builds the first
	 * screen.
	 */
	private static final int MAIN_SCREEN_NOTHING_INDEX = 0;
	private static final int MAIN_SCREEN_START_INDEX = 1;
	private static final int MAIN_SCREEN_CREDIT_INDEX = 2;
	private static final int MAIN_SCREEN_PLAY_INDEX = 3;
	private static final int MAIN_SCREEN_SCORE_INDEX = 4;
	
	/**
	 * 0 means no popup; at most one popup is live, and it is updated, drawn and touched after the
	 * main screen.
	 */
	private static final int POPUP_SCREEN_NOTHING_INDEX = 0;
	private static final int POPUP_SCREEN_PAUSED_INDEX = 1;
	private static final int POPUP_SCREEN_QUIT_INDEX = 2;
	private static final int POPUP_SCREEN_PROGRESS_INDEX = 3;
	private static final int POPUP_SCREEN_MESSAGE_INDEX = 4;
	private static final int POPUP_SCREEN_SETTINGS_INDEX = 5;
	
	/**
	 * Together with popupScreenIndex, picks which screen fields update, draw and onTouchEvent use,
	 * so an index must only name a screen whose field is set.
	 */
	public int mainScreenIndex = MAIN_SCREEN_NOTHING_INDEX;
	private int popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

	/**
	 * Set on the UI thread by onBackPressed and read by update; cleared at the end of every
	 * updated frame whether or not a screen used it.
	 */
	private boolean isDeviceBackButtonPressed = false;
	
	/**
	 * Shader program and its attribute and uniform locations, filled in onSurfaceCreated for each
	 * new GL context.
	 */
	public int iProgId;
	public int iPosition;
	public int iAlpha;
	public int iTexCoords;
	public int iTexLoc;
	public int iVPMatrix;
	public int u_textureEnable;

	/**
	 * The view matrix is set in onSurfaceCreated and the projection matrix in
	 * changeRenderingSurface.
	 */
	public float[] m_fIdentity = new float[16];
	public float[] m_fViewMatrix = new float[16];
	public float[] m_fProjMatrix = new float[16];
	public float[] m_fVPMatrix = new float[16];

	/**
	 * Time the previous frame finished its work, so the delta given to update covers the sleep and
	 * any gap between frames; it is also reset whenever updates stop.
	 */
	private long lastFrameTime;
	/**
	 * Lifecycle flags that calculateCanRender combines into canUpdate and canDraw.
	 */
	private boolean resumed = false;
	private boolean focus = false;
	private boolean surface = false;
	private boolean canUpdate = false;
	private boolean canDraw = false;
	private boolean isSurfaceChanged = false;

	/**
	 * Starts true so a play screen restored or reached on the first updated frame after a stop is
	 * paused at once; update clears it at the end of each updated frame.
	 */
	private boolean wasPaused = true;

	private int score = 0;

	private String msgStr;

	public SoundManager soundManager;

	/**
	 * Pending saved state from setBundle; createFromBundle applies it and clears it.
	 */
	private Bundle gameBundle;
	private static final String MAIN_SCREEN_INDEX = "mainScreenIndex";
	private static final String POPUP_INDEX = "popupIndex";
	private static final String MSG_STR = "msgString";
	private static final String SCORE = "score";
	private static final String PLAY_SCREEN_BUNDLE = "playScreenBundle";
	
	//screens and popups
	private StartScreen startScreen;
	private CreditScreen creditScreen;
	private PlayScreen playScreen;
	private ScoreScreen scoreScreen;
	private MessagePopupScreen messagePopup;
	private PausedPopupScreen pausedPopup;
	private QuitPopupScreen quitPopup;
	private ProgressPopupScreen progressPopup;
	private SettingsPopupScreen settingsPopup;
	
	public TextureSource textureSource;
	
	public DataSource dataSource;
	
	public Context context;
	
	/**
	 * Sound loading starts here; update watches isObjectSoundLoadingJustFinished and only then
	 * builds the first screen, so until that point a frame is only the clear.
	 */
	public GL2GameSurfaceRenderer(Context context){
		Log.d(TAG, "GL2GameSurfaceRenderer");
		this.context = context;
		dataSource = new DataSource(context);
		soundManager = new SoundManager(this);
		soundManager.loadBackgroundSound(R.raw.background);
		soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
	}
	
	/**
	 * Hands out a new snapshot, which is not kept. If a bundle that has not been consumed is still
	 * waiting, from setBundle, it is returned unchanged instead, and kept for update to apply. The
	 * play screen data is added only while the play screen is the main screen, since that is the
	 * only time playScreen is set.
	 */
	public Bundle getBundle(){

		Bundle pending = gameBundle;
		if(gameBundle == null){
			gameBundle = new Bundle();
			gameBundle.putInt(MAIN_SCREEN_INDEX, mainScreenIndex);
			gameBundle.putInt(POPUP_INDEX, popupScreenIndex);
			gameBundle.putInt(SCORE, score);
			gameBundle.putString(MSG_STR, msgStr);
			if(mainScreenIndex == MAIN_SCREEN_PLAY_INDEX){
				gameBundle.putBundle(PLAY_SCREEN_BUNDLE, playScreen.getDataBundle());
			}
		}

		Bundle bundle = gameBundle;
		gameBundle = pending;
		return bundle;
	}

	/**
	 * Stored, not applied: createFromBundle runs it on the GL thread in update after sound loading
	 * finishes, and until then getBundle returns it as is.
	 */
	public void setBundle(Bundle bundle){
		Log.d(TAG, "putBundle ");
		gameBundle = bundle;
	}

	/**
	 * Updates need resume, window focus and a surface; drawing skips the focus test, so the last
	 * scene keeps showing under a dialog while the game stays frozen. Losing updates sets
	 * wasPaused, which makes update pause an active game on the first frame it runs again.
	 */
	private void calculateCanRender(){
		canUpdate = resumed && focus && surface;
		canDraw = resumed && surface;
		Log.d(TAG, "canUpdate: " + canUpdate);
		if(!canUpdate){
			wasPaused = true;
			lastFrameTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Runs for each new GL context, so the program and textures are rebuilt here, and loadTextures
	 * reloads textures for every screen that still exists.
	 */
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated ");
		GLES20.glClearColor(0, 0, 0, 1);
		// LEQUAL lets later draws at the same depth pass, so quads drawn at equal depth stack in
		// draw order, popups over the main screen.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        
		GLES20.glEnable(GLES20.GL_BLEND);
        // Source color is taken as already multiplied by alpha; the fragment shader scales the
        // whole texel, color and alpha alike, by a_alpha, which matches this blend for fades.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        // Eye at z -5 looking along +z at y 540 with up along -y: view y becomes 540 minus game y,
        // so game y 0 sits at the top of the 0 to 540 ortho range and y grows downward like touch
        // coordinates. The z distance of 5 falls between the near plane 1 and the far plane 10.
        Matrix.setLookAtM(m_fViewMatrix, 0, 0, GAME_SCREEN_HEIGHT, -5, 0, GAME_SCREEN_HEIGHT, 0f, 0f, -1f, 0f);
        
		final String vertexShader = "attribute vec4 a_position;" +
				"attribute vec2 a_texCoords;" +
				"uniform mat4 u_VPMatrix;" +
				"varying vec2 v_texCoords;" +
				"void main()" +
				"{" +
				"gl_Position = u_VPMatrix * a_position;" +
				"v_texCoords = a_texCoords;" + 
				"}";
		final String fragmentShader = "precision mediump float;" +
				"varying vec2 v_texCoords;" +
				"uniform sampler2D u_texId;" +
				"uniform float a_alpha;" +
				"void main()" +
				"{" +
				"gl_FragColor = texture2D(u_texId, v_texCoords) * a_alpha;" +
				"}";

		// Locations are looked up once per context; both attribute arrays are enabled once here
		// and stay enabled while this program stays bound.
		iProgId = OpenGLUtils.LoadProgram(vertexShader, fragmentShader);
		iPosition = GLES20.glGetAttribLocation(iProgId, "a_position");
		iAlpha = GLES20.glGetUniformLocation(iProgId, "a_alpha");
		iTexCoords = GLES20.glGetAttribLocation(iProgId, "a_texCoords");
		iTexLoc = GLES20.glGetUniformLocation(iProgId, "u_texId");
		iVPMatrix = GLES20.glGetUniformLocation(iProgId, "u_VPMatrix");


		GLES20.glUseProgram(iProgId);
		GLES20.glEnableVertexAttribArray(iPosition);
		GLES20.glEnableVertexAttribArray(iTexCoords);

		// A new TextureSource is built for each context, and the common textures plus those of any
		// live screen are loaded into it.
		textureSource = new TextureSource(context);
		
		loadTextures();




		surface = true;
		calculateCanRender();
	}
	
    /**
     * Not part of GLSurfaceView.Renderer; its caller reports the surface going away, which stops
     * both update and draw.
     */
    public void onSurfaceDestroyed (){
    	Log.d(TAG, "onSurfaceDestroyed");
		surface = false;
		calculateCanRender();
    }

	/**
	 * Only records the size; the viewport and projection change on the next drawn frame in
	 * onDrawFrame, just before draw.
	 */
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Log.d(TAG, "onSurfaceChanged");
		surfaceWidth = width;
		surfaceHeight = height;
		isSurfaceChanged = true;
	}

	/**
	 * Fits the 16:9 game area into the surface with bars on the spare side. 2400x1080 has ratio
	 * 2.22, so scale = 1080 / 540 = 2, width 1920 at x (2400 - 1920) / 2 = 240, height 1080 at y
	 * 0. 1280x800 has ratio 1.6, so scale = 1280 / 960 = 1.333, width 1280 at x 0, height 720 at y
	 * (800 - 720) / 2 = 40.
	 */
	private void changeRenderingSurface(){

		float w = surfaceWidth;
		float h = surfaceHeight;
		float currentRatio = w / h;
		if(currentRatio >= GAME_AREA_RATIO){
			projectionScale = h/GAME_SCREEN_HEIGHT;
		}
		else{
			projectionScale = w/GAME_SCREEN_WIDTH;    		
		}


		projectedScreenWidth = (int) (GAME_SCREEN_WIDTH * projectionScale);
		projectedScreenX = (int) ((surfaceWidth - GAME_SCREEN_WIDTH * projectionScale)/2);
		projectedScreenHeight = (int) (GAME_SCREEN_HEIGHT * projectionScale);
		projectedScreenY = (int) ((surfaceHeight - GAME_SCREEN_HEIGHT * projectionScale)/2);

		GLES20.glViewport(projectedScreenX, projectedScreenY, projectedScreenWidth, projectedScreenHeight);
		GLES20.glScissor(projectedScreenX, 0, projectedScreenWidth, projectedScreenHeight);

		// The projection always spans 0 to 960 by 0 to 540 game units, so screens draw in game
		// units whatever the surface size and the viewport does the scaling.
		Matrix.orthoM(m_fProjMatrix, 0, 0, GAME_SCREEN_WIDTH, 0, GAME_SCREEN_HEIGHT, 1, 10);
	}
	

	public void onSurfaceResumed (){
		Log.d(TAG, "onSurfaceResumed");
		resumed = true;
		calculateCanRender();		
	}

	/**
	 * Background music is paused here; update resumes it when music is on and bgSoundResumed is
	 * false.
	 */
	public void onSurfacePaused (){
		Log.d(TAG, "onSurfacePaused");
		resumed = false;
		calculateCanRender();
		soundManager.pauseBGSound();
	}

	/**
	 * Losing focus lowers music volume; update restores it once updates run again and
	 * bgSoundVolume is false.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		focus = hasFocus;
		calculateCanRender();
		if(!hasFocus){
			soundManager.reduceBGSoundVolume();
		}
	}

	public void onDrawFrame(GL10 gl) {
		Log.d(TAG, "onDrawFrame");
			// Timed from before update so the sleep pads update plus draw to FRAME_PERIOD.
			long startTime = System.currentTimeMillis();
			if(canUpdate) {
				// The cast binds to the millisecond difference, so 20 ms becomes 20 / 1000.0f =
				// 0.02 seconds.
				update((int) (System.currentTimeMillis() - lastFrameTime) / 1000.0f);
			}
			if (canDraw) {

				// Surface changes are applied here on the GL thread, only when drawing is allowed,
				// before the first draw at the new size.
				if(isSurfaceChanged){
					isSurfaceChanged = false;
					changeRenderingSurface();
				}
				draw();
			}

			// Set before sleeping, so the next delta includes this frame's sleep.
			lastFrameTime = System.currentTimeMillis();
			long endTime = System.currentTimeMillis();
			// Example: 6 ms of work gives a 14 ms sleep; 25 ms gives -5 and no sleep, so slow
			// frames run late rather than being skipped. An interrupt only cuts the sleep short.
			int sleepTime = (int) (FRAME_PERIOD - (endTime - startTime)); // ms
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException ex) {
				}
			}
    }

	/**
	 * Restores the screen and popup indices first and then builds the matching screens. A main
	 * index of 0 or an unknown index builds nothing. A quit, settings or message popup takes the
	 * taps of the screen under it, as when opened by hand.
	 */
	private void createFromBundle(){
		Log.d(TAG, "createFromBundle");
		mainScreenIndex = gameBundle.getInt(MAIN_SCREEN_INDEX);
		popupScreenIndex = gameBundle.getInt(POPUP_INDEX);
		score = gameBundle.getInt(SCORE);
		msgStr = gameBundle.getString(MSG_STR);

		switch(mainScreenIndex){

			case MAIN_SCREEN_START_INDEX:
				createStartScreen();
				break;
			case MAIN_SCREEN_CREDIT_INDEX:
				createCreditScreen();
				break;
			case MAIN_SCREEN_PLAY_INDEX:
				// The play screen rebuilds itself from the nested bundle that getBundle stores
				// only for this index.
				createPlayScreen(gameBundle.getBundle(PLAY_SCREEN_BUNDLE));
				break;
			case MAIN_SCREEN_SCORE_INDEX:
				createScoreScreen();
				break;
		}

		switch(popupScreenIndex){
			case POPUP_SCREEN_PAUSED_INDEX:
				createPausedPopup();
				break;
			case POPUP_SCREEN_QUIT_INDEX:
				createQuitPopup();
				startScreen.touchEnabled = false;
				break;
			case POPUP_SCREEN_PROGRESS_INDEX:
				createProgressPopup();
				break;
			case POPUP_SCREEN_MESSAGE_INDEX:
				createMessagePopup(msgStr);
				scoreScreen.touchEnabled = false;
				break;
			case POPUP_SCREEN_SETTINGS_INDEX:
				createSettingsPopup();
				startScreen.touchEnabled = false;
				break;
		}

		// Cleared so getBundle builds fresh snapshots again.
		gameBundle = null;
	}
	
	/**
	 * Common textures are always loaded; each screen or popup still held in a field gets its
	 * textures reloaded and is told to refresh, while the progress popup loads nothing of its own
	 * here.
	 */
	private void loadTextures(){
		Log.d(TAG, "loadTextures");
		textureSource.loadCommonTextures();
		if(startScreen != null){
			textureSource.loadStartScreenTextures();
			startScreen.onTexturesReLoaded();
		}
		if(creditScreen != null){
			textureSource.loadCreditScreenTextures();
			creditScreen.onTexturesReLoaded();
		}
		if(playScreen != null){
			textureSource.loadPlayScreenTextures();
			playScreen.onTexturesReLoaded();
		}
		if(scoreScreen != null){
			textureSource.loadScoreScreenTextures();
			scoreScreen.onTexturesReLoaded();
		}
		if(messagePopup != null){
			textureSource.loadMessagePopupTextures();
			messagePopup.onTexturesReLoaded();
		}
		if(pausedPopup != null){
			textureSource.loadPausedPopupTextures();
			pausedPopup.onTexturesReLoaded();
		}
		if(progressPopup != null){
			progressPopup.onTexturesReLoaded();
		}
		if(quitPopup != null){
			textureSource.loadQuitPopupTextures();
			quitPopup.onTexturesReLoaded();
		}
		if(settingsPopup != null){
			textureSource.loadSettingsPopupTextures();
			settingsPopup.onTexturesReLoaded();
		}
	}

	private void playButtonSound(){
		soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
	}

	/**
	 * Runs the screen state machine for one frame: main screen first, then the popup, so a popup
	 * can react to a main screen change made in the same frame. Nothing past the loading check
	 * runs until all object sounds are loaded.
	 */
	private void update(float deltaTime) {
		Log.d(TAG, "update : " + deltaTime);

		// True for one frame after sound loading; the first screen is built here, either a fresh
		// start screen or the state saved with setBundle.
		if(soundManager.isObjectSoundLoadingJustFinished){

			soundManager.isObjectSoundLoadingJustFinished = false;

			if(gameBundle == null){
				// Builds the start screen only when no main screen exists yet.
				if(mainScreenIndex == MAIN_SCREEN_NOTHING_INDEX){
					createStartScreen();
					showMainScreen(MAIN_SCREEN_START_INDEX);
				}
			}else{
				createFromBundle();
			}
		}

		if(soundManager.isObjectSoundLoaded){

			//background music logic
			if(dataSource.getIsMusicOn() && !soundManager.bgSoundResumed){
				soundManager.resumeBGSound();
			}

			if(dataSource.getIsMusicOn() && !soundManager.bgSoundVolume){
				soundManager.resetBGSoundVolume();
			}

			// Set from onInterstitialAdClosed; the score screen was already built when the game
			// ended, so closing the ad only shows it and frees the play screen.
			if(isInterstitialAdJustClosed){
				isInterstitialAdJustClosed = false;
				showScoreScreen();
				destroyPlayScreen();
				showingFullScreenAd = false;
			}
			switch(mainScreenIndex){

				case MAIN_SCREEN_START_INDEX:
					startScreen.update();
					// Back on the start screen opens the quit popup and blocks the start screen's
					// touches until the popup closes.
					if(startScreen.touchEnabled && isDeviceBackButtonPressed){
						isDeviceBackButtonPressed = false;

						playButtonSound();

						startScreen.touchEnabled = false;
						popupScreenIndex = POPUP_SCREEN_QUIT_INDEX;
						createQuitPopup();
					}
					// The start screen is destroyed after the play screen is built and shown, so
					// its textures are unloaded last.
					if(startScreen.isPlayButtonPressed){
						createPlayScreen(true);
						showMainScreen(MAIN_SCREEN_PLAY_INDEX);
						destroyStartScreen();
					}
					else if(startScreen.isSettingsButtonPressed){
						startScreen.touchEnabled = false;
						createSettingsPopup();
						popupScreenIndex = POPUP_SCREEN_SETTINGS_INDEX;
					}
					break;
				case MAIN_SCREEN_CREDIT_INDEX:
					creditScreen.update();
					if((creditScreen.enabled && isDeviceBackButtonPressed) || creditScreen.isBackButtonPressed){
						isDeviceBackButtonPressed = false;

						playButtonSound();

						createStartScreen();
						mainScreenIndex = MAIN_SCREEN_START_INDEX;
						destroyCreditScreen();
					}
					break;
				case MAIN_SCREEN_PLAY_INDEX:
					playScreen.update(deltaTime);
					// Game over wins over pause. While the ad is up showingFullScreenAd stays
					// true, so the score screen is built only once even though this branch is
					// reached every frame.
					if(playScreen.isGameOverWaitComplete){

						if(!showingFullScreenAd){

							score = playScreen.score;

							createScoreScreen();

							// Example: an ad last shown 30 s ago gives false, so the score screen
							// shows at once; after 40 s with a loaded ad, showing waits for
							// onInterstitialAdClosed.
							if(canShowFullScreenAd()){
								showingFullScreenAd = true;
								showFullScreenAd();
							}else {
								showScoreScreen();
								destroyPlayScreen();
							}
						}

					}
					else if(playScreen.isGamePaused && popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX){
						createPausedPopup();
						popupScreenIndex = POPUP_SCREEN_PAUSED_INDEX;
					}
					else if((wasPaused || (playScreen.touchEnabled && isDeviceBackButtonPressed)) && popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX){
						isDeviceBackButtonPressed = false;

						playButtonSound();

						playScreen.pause();
					}
					break;
				case MAIN_SCREEN_SCORE_INDEX:
					scoreScreen.update();
					// Both buttons build the next screen before destroying the score screen.
					if(scoreScreen.ishomeButtonPressed){
						createStartScreen();
						mainScreenIndex = MAIN_SCREEN_START_INDEX;
						destroyScoreScreen();
					}else if(scoreScreen.isPlayAgainButtonPressed){
						createPlayScreen(false);
						mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
						destroyScoreScreen();
					}
					break;
			}
			switch(popupScreenIndex){
				case POPUP_SCREEN_PAUSED_INDEX:
					pausedPopup.update();
					// Back, while the popup takes touches, acts as resume.
					if((pausedPopup.touchEnabled && isDeviceBackButtonPressed) || pausedPopup.isResumeButtonClicked){
						isDeviceBackButtonPressed = false;

						playButtonSound();

						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						destroyPausedPopup();
						playScreen.resume();
					}else if(pausedPopup.isRetryButtonClicked){
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						destroyPausedPopup();
						playScreen.retry();
					}else if(pausedPopup.isHomeButtonClicked){
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						destroyPausedPopup();
						mainScreenIndex = MAIN_SCREEN_START_INDEX;
						createStartScreen();
						destroyPlayScreen();
					}
					break;
				case POPUP_SCREEN_QUIT_INDEX:
					quitPopup.update();
					if(quitPopup.isYesButtonClicked){
						// Yes ends the activity through exitGame.
						exitGame();
					}else if(quitPopup.isNoButtonClicked || (quitPopup.touchEnabled && isDeviceBackButtonPressed)){
						isDeviceBackButtonPressed = false;

						playButtonSound();

						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						// Re-enables the start screen that was blocked when the quit popup opened.
						startScreen.touchEnabled = true;
						destroyQuitPopup();
					}
					break;
				case POPUP_SCREEN_PROGRESS_INDEX:
					progressPopup.update();
					break;
				case POPUP_SCREEN_MESSAGE_INDEX:
					messagePopup.update();
					if(messagePopup.isOkButtonClicked){
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						destroyMessagePopup();
						scoreScreen.touchEnabled = true;
					}
					break;
				case POPUP_SCREEN_SETTINGS_INDEX:
					settingsPopup.update();
					// About replaces the start screen with the credit screen; back on the credit
					// screen later builds a fresh start screen.
					if(settingsPopup.isAboutButtonClicked){
						settingsPopup.touchEnabled = false;
						destroySettingsPopup();
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						createCreditScreen();
						mainScreenIndex = MAIN_SCREEN_CREDIT_INDEX;
						destroyStartScreen();
					}else if(isDeviceBackButtonPressed || settingsPopup.isCloseButtonClicked){
						isDeviceBackButtonPressed = false;

						playButtonSound();

						settingsPopup.touchEnabled = false;
						destroySettingsPopup();
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
						startScreen.touchEnabled = true;
						((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.START);
					}
					break;
			}

			// Back presses no screen used this frame are dropped, so a press cannot act later on
			// another screen; wasPaused is cleared after its one frame.
			isDeviceBackButtonPressed = false;
			wasPaused = false;
		}
	}

	private void showMainScreen(int index){
		mainScreenIndex = index;
	}
	
	/**
	 * Textures are loaded before each screen is built and unloaded after it is destroyed, so a
	 * screen's textures live as long as the screen.
	 */
	private void createStartScreen(){
		textureSource.loadStartScreenTextures();
		startScreen = new StartScreen(this);
		((GameActivity)context).showHideAdView(true);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.START);
	}

	private void destroyStartScreen(){
		startScreen.destroy();
		startScreen = null;
		textureSource.unloadStartScreenTextures();
	}
	
	private void createCreditScreen(){
		textureSource.loadCreditScreenTextures();
		creditScreen = new CreditScreen(this);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.START);
	}
	
	private void destroyCreditScreen(){
		creditScreen.destroy();
		creditScreen = null;
		textureSource.unloadCreditScreenTextures();
	}
	
	/**
	 * Two ways in: a flag for a new game or a replay, or a bundle saved by getBundle.
	 */
	private void createPlayScreen(boolean isNewGame){
		textureSource.loadPlayScreenTextures();
		playScreen = new PlayScreen(this, isNewGame);
		((GameActivity)context).showHideAdView(false);
	}
	
	private void createPlayScreen(Bundle bundle){
		textureSource.loadPlayScreenTextures();
		playScreen = new PlayScreen(this, bundle);
		((GameActivity)context).showHideAdView(false);
	}
	
	private void destroyPlayScreen(){
		playScreen.destroy();
		playScreen = null;
		textureSource.unloadPlayScreenTextures();
	}
	
	/**
	 * Built from the score field, so score must be set first, as update does from
	 * playScreen.score.
	 */
	private void createScoreScreen(){
		textureSource.loadScoreScreenTextures();
		scoreScreen = new ScoreScreen(this, score);
	}

	/**
	 * Only switches the index and shows the ad; the score screen must already be built.
	 */
	private void showScoreScreen(){
		mainScreenIndex = MAIN_SCREEN_SCORE_INDEX;
		((GameActivity)context).showHideAdView(true);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.START);
	}
	
	private void destroyScoreScreen(){
		scoreScreen.destroy();
		scoreScreen = null;
		textureSource.unloadScoreScreenTextures();
	}
	
	private void createPausedPopup(){
		textureSource.loadPausedPopupTextures();
		pausedPopup = new PausedPopupScreen(this);
		((GameActivity)context).showHideAdView(true);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * Hides the ad again, since play resumes or leaves after the paused popup closes.
	 */
	private void destroyPausedPopup(){
		pausedPopup.destroy();
		pausedPopup = null;
		textureSource.unloadPausedPopupTextures();
		((GameActivity)context).showHideAdView(false);
	}
	
	private void createQuitPopup(){
		textureSource.loadQuitPopupTextures();
		quitPopup = new QuitPopupScreen(this);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	}
	
	private void destroyQuitPopup(){
		quitPopup.destroy();
		quitPopup = null;
		textureSource.unloadQuitPopupTextures();
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.START);
	}
	
	private void createSettingsPopup(){
		textureSource.loadSettingsPopupTextures();
		settingsPopup = new SettingsPopupScreen(this);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	}
	
	private void destroySettingsPopup(){
		settingsPopup.destroy();
		settingsPopup = null;
		textureSource.unloadSettingsPopupTextures();
	}
	
	/**
	 * The progress popup has no texture set of its own to load or unload.
	 */
	private void createProgressPopup(){
		progressPopup = new ProgressPopupScreen(this);
	}
	
	private void destroyProgressPopup(){
		progressPopup.destroy();
		progressPopup = null;
	}

	private void createMessagePopup(String msg){
		textureSource.loadMessagePopupTextures();
		messagePopup = new MessagePopupScreen(this, msg);
		((GameActivity)context).showHideAdView(true);
		((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * Moves the ad back to the corner only when the score screen remains underneath.
	 */
	private void destroyMessagePopup(){
		messagePopup.destroy();
		messagePopup = null;
		textureSource.unloadMessagePopupTextures();
		if(mainScreenIndex == MAIN_SCREEN_SCORE_INDEX){
			((GameActivity)context).changeAdPosition(Gravity.TOP|Gravity.START);
		}
	}

	/**
	 * Clears both buffers each frame, then draws the main screen and the popup over it; index 0
	 * draws nothing but the clear.
	 */
	private void draw(){
		Log.d(TAG, "draw");

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		switch(mainScreenIndex){

			case MAIN_SCREEN_START_INDEX:
				startScreen.draw(this);
				break;
			case MAIN_SCREEN_CREDIT_INDEX:
				creditScreen.draw(this);
				break;
			case MAIN_SCREEN_PLAY_INDEX:
				playScreen.draw(this);
				break;
			case MAIN_SCREEN_SCORE_INDEX:
				scoreScreen.draw(this);
				break;
		}
		
		switch(popupScreenIndex){
			case POPUP_SCREEN_PAUSED_INDEX:
				pausedPopup.draw(this);
				break;
			case POPUP_SCREEN_QUIT_INDEX:
				quitPopup.draw(this);
				break;
			case POPUP_SCREEN_PROGRESS_INDEX:
				progressPopup.draw(this);
				break;
			case POPUP_SCREEN_MESSAGE_INDEX:
				messagePopup.draw(this);
				break;
			case POPUP_SCREEN_SETTINGS_INDEX:
				settingsPopup.draw(this);
				break;
		}
	}

	public void onStart(){
		
	}
	
	public void onStop(){
		
	}
	
	/**
	 * The progress popup gets no touch events. Each screen is read once into a local and checked
	 * for null, because touches arrive on the UI thread, while screens are created and destroyed
	 * on the GL thread.
	 */
	public void onTouchEvent(MotionEvent e){
		switch(mainScreenIndex){
			case MAIN_SCREEN_START_INDEX:
				StartScreen start = startScreen;
				if(start != null){
					start.onTouchEvent(e);
				}				
				break;
			case MAIN_SCREEN_CREDIT_INDEX:
				CreditScreen credit = creditScreen;
				if(credit != null){
					credit.onTouchEvent(e);
				}				
				break;
			case MAIN_SCREEN_PLAY_INDEX:
				PlayScreen play = playScreen;
				if(play != null){
					play.onTouchEvent(e);
				}
				break;
			case MAIN_SCREEN_SCORE_INDEX:
				ScoreScreen scoreView = scoreScreen;
				if(scoreView != null){
					scoreView.onTouchEvent(e);
				}				
				break;
		}
		
		switch(popupScreenIndex){
			case POPUP_SCREEN_PAUSED_INDEX:
				PausedPopupScreen paused = pausedPopup;
				if(paused != null){
					paused.onTouchEvent(e);
				}				
				break;
			case POPUP_SCREEN_QUIT_INDEX:
				QuitPopupScreen quit = quitPopup;
				if(quit != null){
					quit.onTouchEvent(e);
				}				
				break;
			case POPUP_SCREEN_MESSAGE_INDEX:
				MessagePopupScreen message = messagePopup;
				if(message != null){
					message.onTouchEvent(e);
				}				
				break;
			case POPUP_SCREEN_SETTINGS_INDEX:
				SettingsPopupScreen settings = settingsPopup;
				if(settings != null){
					settings.onTouchEvent(e);
				}
				break;
		}
	}
	
	/**
	 * Example: with scale 2 and x offset 240 on a 2400x1080 surface, a touch at (1200, 540) maps
	 * to ((1200 - 240) / 2, 540 / 2) = (480, 270), the centre of the game area.
	 */
	public PointF getScaledTouchLocation(float x, float y){
		return new PointF((x - projectedScreenX)/projectionScale, (y - projectedScreenY)/projectionScale);
	}

	/**
	 * showingFullScreenAd blocks repeated game-over handling while an ad is up;
	 * isInterstitialAdJustClosed carries the close event into update.
	 */
	boolean showingFullScreenAd = false;
	boolean isInterstitialAdJustClosed = false;
	/**
	 * Starts at construction time, so the first ad can only show after 40 s of running.
	 */
	private Long lastTimeOfFullScreenAd = new Date().getTime();

	public void onInterstitialAdOpened(){
		Log.d(TAG, "onInterstitialAdOpened");
	}

	public void onInterstitialAdClosed(){
		Log.d(TAG, "onInterstitialAdClosed");
		isInterstitialAdJustClosed = true;
	}

	/**
	 * Requires a loaded ad and more than 40 000 ms since the last one; when none is loaded it
	 * starts a load and returns false, so that game goes straight to the score screen.
	 */
	private boolean canShowFullScreenAd(){
		Long currentTime = new Date().getTime();

        if(((GameActivity)context).isInterstitialAdLoaded()){
            return (currentTime - lastTimeOfFullScreenAd > 40 * 1000);
        }else {
            ((GameActivity)context).triggerInterstitialAdLoad();
            return false;
        }
	}

	private void showFullScreenAd(){
		Log.d(TAG, "showFullScreenAd");
		// Stamped when shown, so the 40 s gap counts from showing, not closing.
		lastTimeOfFullScreenAd = new Date().getTime();
		((GameActivity)context).showInterstitial();
	}
	
	/**
	 * Only sets a flag; update consumes it on the next updated frame.
	 */
	public void onBackPressed() {
		isDeviceBackButtonPressed = true;
	}
	
	/**
	 * Releases the sounds before finishing the activity; called only from the quit popup's yes
	 * button.
	 */
	private void exitGame(){
		Log.d(TAG, "exitGame");
		soundManager.unloadBGSound();
		soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
		((GameActivity)context).finish();
	}

}
