/*
 * Game-over screen showing the final score on a full-size background, with invisible play-again
 * and home tap areas. The score is turned into a string and drawn with the digit textures from
 * textureSource. A release point goes to both buttons. The next update sets the pressed flag for
 * that frame, plays the button sound and clears touchEnabled. The owner reads the flags after
 * update to change screens.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.InvisibleButton;
import com.peldedex.ballshooter.component.screen.OnOffButton;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.utils.DecoratedCharacterView;

/**
 * 
 * This class creates, builds, manages and draw game over screen after finishing a game 
 * 
 */
public class ScoreScreen
{
	private static final String TAG ="ScoreScreen";

	private GL2GameSurfaceRenderer renderer;

	

	private Background bg;
	private OnOffButton soundButton;
	private InvisibleButton playAgainButton;
	private InvisibleButton homeButton;
	private DecoratedCharacterView scoreText;
	
	/**
	 * Both pressed flags are cleared at the start of every update, so each lasts one frame.
	 */
	public boolean isPlayAgainButtonPressed = false;
	public boolean ishomeButtonPressed = false;
	/**
	 * Starts true here, unlike the popups that set it in the constructor; cleared by either
	 * button.
	 */
	public boolean touchEnabled = true;
	
	public ScoreScreen(GL2GameSurfaceRenderer _renderer,int score)
	{
		renderer = _renderer;

		bg = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f),renderer.textureSource.scoreScreenTextures[TextureSource.SCORE_SCREEN_BG_2]); 
		// Tap areas of 100x100 at (357,383) and (508,383) in scaled coordinates.
		playAgainButton = new InvisibleButton(new PointF(357.0f,383.0f), new PointF(100.0f, 100.0f));
		homeButton = new InvisibleButton(new PointF(508.0f,383.0f), new PointF(100.0f, 100.0f));
		// The score is drawn at (480,210), centred horizontally and aligned to the top. Each
		// character of the score string is looked up in the digit set "0123456789" to pick its
		// texture.
		scoreText = new DecoratedCharacterView(renderer, 480.0f, 210.0f,""+score,"0123456789",renderer.textureSource.scoreScreenNumTextures,64,64,50,60,DecoratedCharacterView.ALIGN_CENTER,DecoratedCharacterView.ALIGN_TOP);
	}

	public void onTexturesReLoaded()
	{
		bg.setTexture(renderer.textureSource.scoreScreenTextures[TextureSource.SCORE_SCREEN_BG_2]);
		// Both the background and the digit texture ids must be reset after a texture reload.
		scoreText.setTextureIds(renderer.textureSource.scoreScreenNumTextures);
	}

	public void update()
	{
		isPlayAgainButtonPressed = false;
		ishomeButtonPressed = false;
		
		if(playAgainButton.getIsTouched())
		{
			isPlayAgainButtonPressed = true;
			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			touchEnabled = false;
			playAgainButton.update();
		}
		
		// Checked independently of play again, so both flags can be set in the same frame.
		if(homeButton.getIsTouched())
		{
			ishomeButtonPressed = true;
			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			touchEnabled = false;
			homeButton.update();
		}

	}
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		bg.draw(renderer);
		scoreText.draw(renderer);
	}


	public void onTouchEvent(MotionEvent event)
	{
    	// Taps register on release only, while touch is enabled.
    	if(touchEnabled && event.getAction()==MotionEvent.ACTION_UP)
    	{
    		PointF scaledPoint = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		playAgainButton.onTouchEvent(scaledPoint);
    		homeButton.onTouchEvent(scaledPoint);
    	}
	}
    
    

    public void destroy()
    {
    	bg.destroy();
    	// Releases the background and the score view.
    	scoreText.destroy();
    }

}
