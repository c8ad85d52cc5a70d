/*
 * Runs one play session of a ball-shooting game on a JBox2D world, with update() called once per
 * frame, draw() rendering with GLES20 and onTouchEvent() taking input. A ball thrower spawns score
 * balls and bombs on a countdown, drawing their types at random from a refillable batch. Bullets
 * from the shooter hit balls: score balls add points, bombs end the game, and the fifth missed
 * score ball also ends it. Game over plays a timed sequence of flash, shake and board using frame
 * counters. getDataBundle() and the Bundle constructor save and restore the whole state under
 * matching keys, so both must change together.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.play.B2BodyCustomContactListener;
import com.peldedex.ballshooter.component.play.BackgroundStatic;
import com.peldedex.ballshooter.component.play.Ball;
import com.peldedex.ballshooter.component.play.BallBlastEffect;
import com.peldedex.ballshooter.component.play.BallThrower;
import com.peldedex.ballshooter.component.play.BallType;
import com.peldedex.ballshooter.component.play.Bullet;
import com.peldedex.ballshooter.component.play.GameOverBoard;
import com.peldedex.ballshooter.component.play.Ground;
import com.peldedex.ballshooter.component.play.HelpAnimation;
import com.peldedex.ballshooter.component.play.MissedBallSignBoard;
import com.peldedex.ballshooter.component.play.Shooter;
import com.peldedex.ballshooter.component.play.WhiteBombExplosionEffect;
import com.peldedex.ballshooter.component.screen.InnockButton;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.utils.DecoratedCharacterView;
import com.peldedex.ballshooter.utils.DecoratedCharacterViewAnimator;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class PlayScreen {
	private static final String TAG = "PlayScreen";

	/**
	 * Public scale constant; no method here reads it.
	 */
	public static final int WORLD_SCALE = 30;
	/**
	 * Every update() advances the physics by this fixed 1/60 s step, whatever deltaTime is passed.
	 */
	public static final float TIME_STEP = 1f / 60f;
	public static final  int VEL_ITERATION = 6;
	public static final int POS_ITERATION = 4;

	private World box2Dworld;
	private GL2GameSurfaceRenderer renderer;

	private BackgroundStatic bg;

	private Ground ground;

	private ArrayList<Bullet> bullets = new ArrayList<Bullet>();

	private ArrayList<Ball> balls = new ArrayList<Ball>();
	private ArrayList<BallBlastEffect> ballBlastEffects = new ArrayList<BallBlastEffect>();

	private InnockButton pauseButton;
	public int score = 0;
	private int missedCount = 0;
	private DecoratedCharacterView scoreBoard;
	private MissedBallSignBoard missedBallBoard;
	private boolean isGenerateBallListFirstTime = true;
	public boolean touchEnabled = false;
	private boolean isTrainngRunning = false;
	public boolean isGamePaused = false;
	/**
	 * Frames left before the next ball spawns; 70 gives the first delay of a fresh game.
	 */
	private int ballGenerateCounter = 70;
	private boolean isGameOver = false;
	public boolean isGameOverWaitComplete = false;
	private int gameOverWaitCounter = 0;
	private int gameOverBoardShowWaitCounter = 0;
	private boolean isShaking = false;
	/**
	 * Shake amplitude, reduced by 0.2 each frame while shaking; 10 lasts about 50 frames.
	 */
	private float shakeForce = 10;
	private float shakeAngle = 0;
	/**
	 * Static offset that shake() moves and init() replaces, so every PlayScreen instance shares
	 * one value.
	 */
	public static PointF playObjectsRegPoint;

	private HelpAnimation helpAnimation;
	private Shooter shooter;
	private BallThrower ballThrower;
	private WhiteBombExplosionEffect whitenEffect;
	private GameOverBoard gameOverBoard;
	private DecoratedCharacterViewAnimator scoreViewAnimator;
	private ArrayList<BallType> ballTypeList = new ArrayList<BallType>();

	/**
	 * Restores a saved session. Scalar fields are read before init() because init() builds the
	 * score board and missed-ball board from score and missedCount. Keys missing from the bundle
	 * read as false or 0.
	 */
	public PlayScreen(GL2GameSurfaceRenderer renderer, Bundle dataBundle) {
        score = dataBundle.getInt("score",score);
		missedCount = dataBundle.getInt("missedCount");
		isGenerateBallListFirstTime = dataBundle.getBoolean("isGenerateBallListFirstTime");
		touchEnabled = dataBundle.getBoolean("touchEnabled");
		isTrainngRunning = dataBundle.getBoolean("isTrainngRunning");
		isGamePaused = dataBundle.getBoolean("isGamePaused");
		ballGenerateCounter = dataBundle.getInt("ballGenerateCounter");
		isGameOver = dataBundle.getBoolean("isGameOver");
		isGameOverWaitComplete = dataBundle.getBoolean("isGameOverWaitComplete");
		gameOverWaitCounter = dataBundle.getInt("gameOverWaitCounter");
		gameOverBoardShowWaitCounter = dataBundle.getInt("gameOverBoardShowWaitCounter");
		isShaking = dataBundle.getBoolean("isShaking");
		shakeForce = dataBundle.getFloat("shakeForce");
		shakeAngle = dataBundle.getFloat("shakeAngle");
		init(renderer);

		if(dataBundle.getBundle("helpAnimation") != null)
			helpAnimation = new HelpAnimation(renderer,800,150,dataBundle.getBundle("helpAnimation"));

		// The shooter and thrower bundles are passed on even when absent; their constructors
		// decide what to do with them.
		shooter = new Shooter(renderer,44,284,dataBundle.getBundle("shooter"));
		ballThrower = new BallThrower(renderer,box2Dworld,550,421,dataBundle.getBundle("ballThrower"));

		// Saved bullets, balls and ball types sit under consecutive keys such as "ball0", "ball1".
		// Reading stops at the first missing index, so a gap would drop every later entry.
		int i = 0;
		while(dataBundle.getBundle("bullet"+i) != null){
			bullets.add(new Bullet(renderer,box2Dworld,dataBundle.getBundle("bullet"+i)));
			i++;
		}

		i = 0;
		while(dataBundle.getBundle("ball"+i) != null){
			Ball ball = new Ball(renderer,box2Dworld,dataBundle.getBundle("ball"+i));
			// Restored balls start paused. resume() restarts them.
			ball.pause(renderer);
			balls.add(ball);
			i++;
		}

		i = 0;
		while(dataBundle.getBundle("ballType"+i) != null){
			BallType ballType = new BallType(dataBundle.getBundle("ballType"+i));
			ballTypeList.add(ballType);
			i++;
		}

		if(dataBundle.getBundle("whitenEffect") != null)
			whitenEffect = new WhiteBombExplosionEffect(renderer,dataBundle.getBundle("whitenEffect"));
		if(dataBundle.getBundle("gameOverBoard") != null)
			gameOverBoard = new GameOverBoard(renderer,480,270,dataBundle.getBundle("gameOverBoard"));
	}

	/**
	 * Starts a new session. In training mode a help animation drives the shooter until the player
	 * touches down.
	 */
	public PlayScreen(GL2GameSurfaceRenderer renderer, boolean isTraining) {

		init(renderer);

		if (isTraining) {
			helpAnimation = new HelpAnimation(renderer, 800, 150);
			isTrainngRunning = true;
		}
		shooter = new Shooter(renderer, 44, 284);
		ballThrower = new BallThrower(renderer,box2Dworld,550,421);
		whitenEffect = new WhiteBombExplosionEffect(renderer);

		isGenerateBallListFirstTime = true;
		touchEnabled = true;

	}


	/**
	 * Builds the parts both constructors share: world, ground, pause button, score board and
	 * missed-ball board. It also resets the shared offset point.
	 */
	public void init(GL2GameSurfaceRenderer renderer) {

		this.renderer = renderer;
		playObjectsRegPoint = new PointF(0,0);

		bg = new BackgroundStatic(renderer);

		// The world must exist before the ground, and before the callers' thrower and bullets,
		// since they create bodies in box2Dworld.
		createBox2DWorld();

		pauseButton = new InnockButton(renderer,
				16,
				16,
				renderer.textureSource.commonTextures[TextureSource.PAUSE_BTN],
				new RectF(0, 0, 64, 64),
				new RectF(0, 0, 64, 64));

		ground = new Ground(renderer,box2Dworld,480,485);


		missedBallBoard = new MissedBallSignBoard(renderer, 790, 10,missedCount);

		scoreBoard = new DecoratedCharacterView(renderer,
				950,
				50,
				"" + score,
				"0123456789",
				renderer.textureSource.playScreenScoreNumTextures,
				32,
				64,
				30,
				40,
				DecoratedCharacterView.ALIGN_RIGHT,
				DecoratedCharacterView.ALIGN_TOP);

		// The animator starts at the current score, so a restored game does not count up from
		// zero.
		scoreViewAnimator = new DecoratedCharacterViewAnimator(scoreBoard,score);
	}

	private void createBox2DWorld() {
		// Gravity points along positive y at 50 units. The second World argument lets resting
		// bodies sleep.
		Vec2 gravity = new Vec2(0.0f, 50.0f);
		box2Dworld = new World(gravity, true);
		B2BodyCustomContactListener contactListener = new B2BodyCustomContactListener();
		box2Dworld.setContactListener(contactListener);
	}

	/**
	 * Resets the game in place and keeps the world, shooter, thrower and help animation. Balls,
	 * bullets and blast effects are destroyed before they are removed from their lists.
	 */
	public void retry() {
		score = 0;
		missedCount = 0;

		scoreBoard.setValue("" + score);
		// A new animator at 0 stops any count-up still running toward the old score.
		scoreViewAnimator = new DecoratedCharacterViewAnimator(scoreBoard,0);

		ballGenerateCounter = 70;
		isGenerateBallListFirstTime = true;

		while (balls.size() > 0) {
			balls.get(0).destroy(renderer,box2Dworld);
			balls.remove(0);
		}
		while (bullets.size() > 0) {
			bullets.get(0).destroy(box2Dworld);
			bullets.remove(0);
		}
		while (ballBlastEffects.size() > 0) {
			ballBlastEffects.get(0).destroy();
			ballBlastEffects.remove(0);
		}
		missedBallBoard.destroy();
		missedBallBoard = new MissedBallSignBoard(renderer, 790, 10,missedCount);
		// An empty list makes the next spawn call generateBallTypeList(), and because the
		// first-time flag is true, that gives the bomb-free batch.
		ballTypeList = new ArrayList<BallType>();

		// A retry from the game-over wait also clears the game over, its board, flash and shake.
		isGameOver = false;
		gameOverBoardShowWaitCounter = 0;
		if (gameOverBoard != null) {
			gameOverBoard.destroy();
			gameOverBoard = null;
		}
		if (whitenEffect != null) whitenEffect.destroy();
		// A new flash replaces the old one, so doGameOver() can call start() on it again.
		whitenEffect = new WhiteBombExplosionEffect(renderer);
		isShaking = false;
		shakeForce = 10;
		playObjectsRegPoint.set(0, 0);

		touchEnabled = true;
        isGamePaused = false;
	}

	/**
	 * Freezes the balls and blocks input. update() then skips the game logic but still checks the
	 * pause button.
	 */
	public void pause(){
		for(int i = 0; i < balls.size(); i++){
			balls.get(i).pause(renderer);
		}
		isGamePaused = true;
		touchEnabled = false;
	}

	public void resume(){
		for(int i = 0; i < balls.size(); i++){
			balls.get(i).resume(renderer);
		}
		isGamePaused = false;
		touchEnabled = true;
	}

	/**
	 * Writes every value the Bundle constructor reads, under the same keys. List entries get
	 * indexed keys from 0, matching the restore loops. Optional parts are left out when null,
	 * which is how the constructor knows not to rebuild them.
	 */
	public Bundle getDataBundle(){
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("score",score);
		dataBundle.putInt("missedCount",missedCount);
		dataBundle.putBoolean("isGenerateBallListFirstTime",isGenerateBallListFirstTime);
		dataBundle.putBoolean("touchEnabled",touchEnabled);
		dataBundle.putBoolean("isTrainngRunning",isTrainngRunning);
		dataBundle.putBoolean("isGamePaused",isGamePaused);
		dataBundle.putInt("ballGenerateCounter",ballGenerateCounter);
		dataBundle.putBoolean("isGameOver",isGameOver);
		dataBundle.putBoolean("isGameOverWaitComplete",isGameOverWaitComplete);
		dataBundle.putInt("gameOverWaitCounter",gameOverWaitCounter);
		dataBundle.putInt("gameOverBoardShowWaitCounter",gameOverBoardShowWaitCounter);
		dataBundle.putBoolean("isShaking",isShaking);
		dataBundle.putFloat("shakeForce",shakeForce);
		dataBundle.putFloat("shakeAngle",shakeAngle);

		if(helpAnimation != null)
			dataBundle.putBundle("helpAnimation",helpAnimation.getDataBundle());

		dataBundle.putBundle("shooter",shooter.getDataBundle());
		dataBundle.putBundle("ballThrower",ballThrower.getDataBundle());

		for(int i = 0; i < bullets.size(); i++){
			dataBundle.putBundle("bullet"+i,bullets.get(i).getDataBundle());
		}

		for(int i = 0; i < balls.size(); i++){
			dataBundle.putBundle("ball"+i,balls.get(i).getDataBundle());
		}

		for(int i = 0; i < ballTypeList.size(); i++){
			dataBundle.putBundle("ballType"+i,ballTypeList.get(i).getDataBundle());
		}

		if(whitenEffect != null)
			dataBundle.putBundle("whitenEffect",whitenEffect.getDataBundle());
		if(gameOverBoard != null)
			dataBundle.putBundle("gameOverBoard",gameOverBoard.getDataBundle());

        return dataBundle;
    }

	/**
	 * Order per frame: physics step, thrower, training or spawn countdown, bullet creation, bullet
	 * culling, ball outcomes, then blast effects. The game-over timers, flash, shake and board
	 * come after that and still run once the game is over. All of it stops while paused.
	 */
	public void update(float deltaTime) {
		if (isGamePaused == false) {
			if (isGameOver == false) {
				box2Dworld.step(TIME_STEP, VEL_ITERATION, POS_ITERATION);
				// Clears forces applied in this step so they do not carry into the next.
				box2Dworld.clearForces();

				ballThrower.update();

				// While training runs, the help animation fires and aims for the player, and the
				// spawn countdown is not decremented, so no ball spawns.
				if (isTrainngRunning == true) {
					helpAnimation.update();

					if (helpAnimation.touchUp == true) {
						createBullet();
						Log.d(TAG, "create bullet from help animation");
					}
					shooter.changeAngle(helpAnimation.changeInY);
				} else {
                    // Training has ended (a touch-down clears the flag), so the help animation is
                    // released once.
                    if(helpAnimation !=null){
                        helpAnimation.destroy();
                        helpAnimation = null;
                    }
					ballGenerateCounter--;
				}

				if (ballGenerateCounter == 0) {
					PointF pipTip = ballThrower.getPipTipPosition();
					ballThrower.playPipeAnimation();
					if(ballTypeList.size() == 0) generateBallTypeList();

					// Picks a random remaining type and removes it, so each batch entry is used
					// once. With 14 entries, the first pick is a bomb with chance 5/14.
					int index = (int) Math.floor(Math.random() * ballTypeList.size());
					BallType ballType = ballTypeList.remove(index);
					Log.d(TAG, "ballTypeList : " + ballTypeList.size());

					Ball ball = null;
					switch (ballType.type) {
						case BallType.TYPE_SCORE:
							ball = new Ball(renderer, box2Dworld, Ball.TYPE_SCORE, ballType.score, pipTip.x, pipTip.y, ballThrower.pipeAngle, ballThrower.getAnglePercent());
							break;
						case BallType.TYPE_BOMB:
							ball = new Ball(renderer, box2Dworld, Ball.TYPE_BOMB, ballType.score, pipTip.x, pipTip.y, ballThrower.pipeAngle, ballThrower.getAnglePercent());
							break;
					}
					balls.add(ball);

					// the spawn delay range shrinks as the score grows
					int min = 70;
					int max = 100;
					if (score >= 100&& score < 200) {
						min = 60;
						max = 90;
					} else if (score >= 200 && score < 300) {
						min = 50;
						max = 80;
					} else if (score >= 300 && score < 400) {
						min = 40;
						max = 70;
					} else if (score >= 400&& score < 500) {
						min = 30;
						max = 60;
					} else if (score >= 500) {
						min = 20;
						max = 50;
					}

					// Example: at score 150 min is 60 and max 90. Math.random() is in [0,1), so
					// ceil gives 1 to 30 (0 only when random returns exactly 0), and the next
					// delay is 61 to 90 frames.
					ballGenerateCounter = min + (int) Math.ceil(Math.random() * (max - min));
				}

				if (shooter.shooted == true) {
					shooter.shooted = false;
					createBullet();
				}

				int i;
				// Bullets that leave the screen rectangle are removed and their bodies destroyed.
				// i-- keeps the loop from skipping the element that shifts into slot i.
				for (i = 0; i < bullets.size(); i++) {
					Bullet bullet = bullets.get(i);
					bullet.update();
					if (bullet.x > GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH || bullet.x < 0|| bullet.y < 0 || bullet.y > GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT) {
						bullets.remove(i);
						bullet.destroy(box2Dworld);
						i--;
					}
				}

				for (i = 0; i < balls.size(); i++) {
					Ball ball = balls.get(i);
					ball.update(renderer);

					// A hit ball is handled once: its status moves to waiting-destroy, so the next
					// check removes it in this same pass.
					if(ball.status == Ball.STATUS_HITTED){
						switch (ball.type) {
							case Ball.TYPE_SCORE:
								renderer.soundManager.playSound(renderer.soundManager.ballBlastSoundID,false,2);
								score += ball.score;
								scoreViewAnimator.setValue(score);
								createBlastEffect(ball);
								ball.status = Ball.STATUS_WAITING_DESTROY;
								break;
							case Ball.TYPE_BOMB:
								renderer.soundManager.playSound(renderer.soundManager.bombBlastSoundID,false,4);
								ball.status = Ball.STATUS_WAITING_DESTROY;
								// doGameOver(true) destroys every ball and empties the list. The
								// loop then ends, since i is no longer below size.
								doGameOver(true);
								break;
						}
					}

					// Checked again on each pass because a bomb hit earlier in this loop sets
					// isGameOver. The missed and remove steps are then skipped for the rest of the
					// balls that doGameOver has already cleared.
					if (isGameOver == false) {
						if (ball.type == Ball.TYPE_SCORE&& ball.isMissedByBullet == true&& ball.itsMissedCounted == false) {
							renderer.soundManager.playSound(renderer.soundManager.missedBallSoundID,false,4);
							ball.itsMissedCounted = true;
							missedCount++;
							missedBallBoard.showNextMissed();
							// The fifth missed score ball ends the game without the explosion
							// effect. Each ball is counted once, because itsMissedCounted is set
							// above.
							if (missedCount == 5) {
								doGameOver(false);
							}
						}

						if (ball.status == Ball.STATUS_WAITING_DESTROY) {
							ball.destroy(renderer,box2Dworld);
							balls.remove(i);
							i--;
						}
					}
				}

				// Finished blast effects are freed and removed. i-- again keeps the next entry
				// from being skipped.
				for (i = 0; i < ballBlastEffects.size(); i++) {
					BallBlastEffect ballBlastEffect = ballBlastEffects.get(i);
					ballBlastEffect.update();
					if (ballBlastEffect.isComplete == true) {
						ballBlastEffect.destroy();
						ballBlastEffects.remove(i);

						i--;
					}
				}
			}

			// The score animator and missed board keep animating during game over, so the last
			// points and the last miss still show.
			scoreViewAnimator.update();
			missedBallBoard.update();

			// Counts the game-over wait down one per frame. Example: an explosion sets 150, and
			// the counter already drops to 149 in the frame of the hit, so the flag is set on the
			// 151st frame counting that one.
			if (isGameOver == true && isGameOverWaitComplete == false) {
				if (gameOverWaitCounter > 0) {
					gameOverWaitCounter--;
				} else {
					isGameOverWaitComplete = true;
				}
			}

			// The flash only advances after start(). Once complete it is freed and set to null,
			// which also stops draw() from showing it.
			if (whitenEffect != null) {
				if (whitenEffect.started == true) {
					whitenEffect.update();
					if (whitenEffect.isComplete == true) {
						whitenEffect.destroy();
						whitenEffect = null;
					}
				}
			}

			if (isShaking == true) {
				shake();
			}
			// Delay before the game-over board: 50 frames after a bomb, 30 after the fifth miss.
			// The board and its sound appear on the frame the counter reaches zero.
			if (gameOverBoardShowWaitCounter > 0) {
				gameOverBoardShowWaitCounter--;
				if (gameOverBoardShowWaitCounter == 0) {
					renderer.soundManager.playSound(renderer.soundManager.gameOverSoundID,false,4);
					gameOverBoard = new GameOverBoard(renderer, 480, 270);
				}
			}
			if (gameOverBoard != null) {
				gameOverBoard.update();
			}

		}

		// Checked outside the pause guard. The button's touched state comes from onTouchEvent(),
		// which only forwards touches while touchEnabled is true.
		if (pauseButton.getIsTouched()) {
			pause();
			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,false,1);
			pauseButton.update();
		}
	}

	/**
	 * Creates a blast effect at the hit ball's position, coloured by its score, and adds it to the
	 * list that update() and draw() walk.
	 */
	private void createBlastEffect(Ball ball) {
		int type = BallBlastEffect.TYPE_BLUE;
		// Maps the ball score to a blast colour. Any other score keeps blue.
		switch (ball.score) {
			case 10:
				type = BallBlastEffect.TYPE_BLUE;
				break;
			case 20:
				type = BallBlastEffect.TYPE_RED;
				break;
			case 30:
				type = BallBlastEffect.TYPE_GREEN;
				break;
			case 40:
				type = BallBlastEffect.TYPE_SILVER;
				break;
			case 50:
				type = BallBlastEffect.TYPE_GOLD;
				break;
		}

		BallBlastEffect ballBlastEffect = new BallBlastEffect(renderer,type, ball.x, ball.y);
		ballBlastEffects.add(ballBlastEffect);
	}

	/**
	 * Ends the game: blocks input, sets isGameOver and freezes the balls. With the explosion,
	 * balls and blast effects are cleared and the flash and shake start, with longer timers.
	 * Without it the paused balls stay on screen. Bullets are cleared in both cases.
	 */
	private void doGameOver(boolean isGoingExplotionFx) {
		touchEnabled = false;
		isGameOver = true;
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).pause(renderer);
		}

		if (isGoingExplotionFx == true) {
			for (int i = 0; i < balls.size(); i++) {
				balls.get(i).destroy(renderer,box2Dworld);
				balls.remove(i);
				i--;
			}
			for (int i = 0; i < ballBlastEffects.size(); i++) {
				ballBlastEffects.get(i).destroy();
				ballBlastEffects.remove(i);
				i--;
			}

			// whitenEffect is set to null only once its flash completes, during a game over, and
			// retry() makes a new one, so it is non-null when this line runs.
			whitenEffect.start();
			startShaking();
			gameOverWaitCounter = 150;
			gameOverBoardShowWaitCounter = 50;
		} else {
			gameOverBoardShowWaitCounter = 30;
			gameOverWaitCounter = 100;
		}

		for (int i = 0; i < bullets.size(); i++) {
			bullets.get(i).destroy(box2Dworld);
			bullets.remove(i);
			i--;
		}
	}

	/**
	 * Only sets the flag. update() then calls shake() each frame until the force runs out.
	 */
	private void startShaking() {
		isShaking = true;
	}

	/**
	 * Each call turns shakeAngle by a fixed step and lowers shakeForce by 0.2. It places the
	 * shared offset on a circle whose radius is the remaining force, so the jitter shrinks toward
	 * zero. When the force is used up it resets the offset to the origin and stops.
	 */
	private void shake() {
		if (shakeForce > 0) {
			shakeAngle += 3.6651917f;
			shakeForce -= .2f;
			PlayScreen.playObjectsRegPoint.x = (float)Math.cos(shakeAngle) *shakeForce;
			PlayScreen.playObjectsRegPoint.y = (float)Math.sin(shakeAngle) *shakeForce;
		} else {
			isShaking = false;
			PlayScreen.playObjectsRegPoint.x = 0;
			PlayScreen.playObjectsRegPoint.y = 0;
		}
	}

	/**
	 * Fires from the gun tip at the shooter's current hand angle. Both player shots and
	 * help-animation shots come through here.
	 */
	private void createBullet() {
		renderer.soundManager.playSound(renderer.soundManager.gunShootSoundID,false,.5f);
		PointF gunTipPosition = shooter.getGunTipPosition();
		Bullet bullet = new Bullet(renderer, box2Dworld, gunTipPosition.x, gunTipPosition.y, shooter.handAngle);
		bullets.add(bullet);
	}

	/**
	 * Only called when ballTypeList is empty, so the batch is added to an empty list.
	 */
	private void generateBallTypeList() {
		// The first batch holds only score balls, so no bomb can end the game before the first
		// refill. Later batches hold 9 score balls and 5 bombs.
		if (isGenerateBallListFirstTime == true) {
			isGenerateBallListFirstTime = false;
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,10));
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,10));
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,20));
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,20));
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,30));
		} else {
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,10));//1
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,10));//2
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,10));//3
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,20));//4
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,20));//5
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,30));//6
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,30));//7
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,40));//8
			ballTypeList.add(new BallType(BallType.TYPE_SCORE,50));//9
			ballTypeList.add(new BallType(BallType.TYPE_BOMB));//10
			ballTypeList.add(new BallType(BallType.TYPE_BOMB));//11
			ballTypeList.add(new BallType(BallType.TYPE_BOMB));//12
			ballTypeList.add(new BallType(BallType.TYPE_BOMB));//13
			ballTypeList.add(new BallType(BallType.TYPE_BOMB));//14
		}
	}

	/**
	 * Re-reads texture IDs from renderer.textureSource for the pause button and score board, which
	 * keep their own copies of those IDs.
	 */
	public void onTexturesReLoaded(){
		pauseButton.setTexture(renderer.textureSource.commonTextures[TextureSource.PAUSE_BTN]);
		scoreBoard.setTextureIds(renderer.textureSource.playScreenScoreNumTextures);
	}

	/**
	 * Draws in back-to-front order, so each item covers the earlier ones. The board and then the
	 * started flash come last, so the flash covers everything. Texture unit 0 and full alpha are
	 * set first for every draw call after them.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {


		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);

		bg.draw(renderer);
		shooter.draw(renderer);

		for (int i = 0; i < bullets.size(); i++) {
			bullets.get(i).draw(renderer);
		}

		ballThrower.draw(renderer);

		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).draw(renderer);
		}

		for (int i = 0; i < ballBlastEffects.size(); i++) {
			ballBlastEffects.get(i).draw(renderer);
		}

		scoreBoard.draw(renderer);
		missedBallBoard.draw(renderer);

		if(helpAnimation != null)
			helpAnimation.draw(renderer);

		pauseButton.draw(renderer);

		if (gameOverBoard != null) {
			gameOverBoard.draw(renderer);
		}

		if(whitenEffect != null)
			if(whitenEffect.started == true) whitenEffect.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event) {
		if (touchEnabled == true) {
			// Touch coordinates are converted to game-screen space before hit testing.
			PointF scaledTouch = renderer.getScaledTouchLocation(event.getX(),event.getY());
			pauseButton.onTouchEvent(event.getAction(), scaledTouch);
			// A touch the pause button takes is not passed to the shooter, so pressing pause does
			// not fire.
			if (pauseButton.getIsTouched() == false) {
				shooter.onTouchEvent(event.getAction(), scaledTouch);
				// Any touch-down by the player ends training. The next update() then frees the
				// help animation.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isTrainngRunning = false;
				}
			}
		}
	}

	/**
	 * Frees every component this screen created. Balls, bullets and ground give their bodies back
	 * to box2Dworld first. Optional parts are freed only when present.
	 */
	public void destroy() {
		bg.destroy();

		while(balls.size() > 0){
			balls.get(0).destroy(renderer,box2Dworld);
			balls.remove(0);
		}

		while(bullets.size() > 0){
			bullets.get(0).destroy(box2Dworld);
			bullets.remove(0);
		}

		while(ballBlastEffects.size() > 0){
			ballBlastEffects.get(0).destroy();
			ballBlastEffects.remove(0);
		}

		shooter.destroy();
		ballThrower.destroy();
		ground.destroy(box2Dworld);
		scoreBoard.destroy();
		missedBallBoard.destroy();
		if(whitenEffect!=null)whitenEffect.destroy();
		if(gameOverBoard!=null)gameOverBoard.destroy();
        if(helpAnimation !=null) helpAnimation.destroy();
	}
}
