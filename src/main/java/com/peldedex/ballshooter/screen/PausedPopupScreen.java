/*
 * Pause popup with three invisible tap areas, for resume, retry and home, drawn over a popup
 * background and a full-screen transparent cover. A release point is offered to all three buttons.
 * The next update checks each button independently, sets its click flag for that frame, clears
 * touchEnabled and resets the button through its update. Home and retry play the button sound;
 * resume does not. The owner reads the flags after update; the buttons themselves draw nothing.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.InvisibleButton;
import com.peldedex.ballshooter.data.TextureSource;

/**
 * 
 * This class creates, builds, manages and draw paused game popup screen
 * 
 */

public class PausedPopupScreen
{
	private static final String TAG ="PausedPopupScreen";

	private GL2GameSurfaceRenderer renderer;

	

	private Background background;
	private Background trBackground;
	
	private InvisibleButton resumeButton;
	private InvisibleButton retryButton;
	private InvisibleButton homeButton;
	
	/**
	 * The three click flags are cleared at the start of every update, so each lasts one frame.
	 */
	public boolean isResumeButtonClicked = false;
	public boolean isHomeButtonClicked = false;
	public boolean isRetryButtonClicked = false;
	/**
	 * True after construction; any handled button clears it, which ignores further taps.
	 */
	public boolean touchEnabled = false;
	
	
	public PausedPopupScreen(GL2GameSurfaceRenderer _renderer)
	{
		renderer = _renderer;
		
		
		trBackground = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background = new Background(renderer, new PointF(224.0f,142.0f), new PointF(512.0f,256.0f), renderer.textureSource.pausedPopupTextures[TextureSource.PAUSED_POPUP_BG]);
		
		// Tap areas in scaled coordinates: resume at (421,224) sized 120x115, retry and home
		// 100x100 each.
		resumeButton = new InvisibleButton(new PointF(421.0f,224.0f), new PointF(120.0f, 115.0f));
		retryButton = new InvisibleButton(new PointF(305.0f,261.0f), new PointF(100.0f, 100.0f));
		homeButton = new InvisibleButton(new PointF(556.0f,261.0f), new PointF(100.0f, 100.0f));

		touchEnabled = true;

    }
	
	public void onTexturesReLoaded()
	{
		trBackground.setTexture(renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background.setTexture(renderer.textureSource.pausedPopupTextures[TextureSource.PAUSED_POPUP_BG]);
	}

	public void update()
	{
		isResumeButtonClicked = false;
		isHomeButtonClicked = false;
		isRetryButtonClicked = false;
		
		// Separate ifs rather than else-if, so if several buttons report a touch in one frame,
		// each flag is set.
		if(resumeButton.getIsTouched())
		{
			isResumeButtonClicked = true;
			touchEnabled =false;
			resumeButton.update();
		}
		
		if(homeButton.getIsTouched())
		{
			isHomeButtonClicked = true;
			playButtonSound();
			touchEnabled =false;
			homeButton.update();
		}

		if(retryButton.getIsTouched())
		{
			isRetryButtonClicked = true;
			playButtonSound();
			touchEnabled =false;
			retryButton.update();
		}
	}
	
	/**
	 * Plays the shared button sound once at full volume, without looping.
	 */
	private void playButtonSound()
	{
		renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
	}
	
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		trBackground.draw(renderer);
		// Only the cover and the background are drawn; the button areas are part of the background
		// image.
		background.draw(renderer);	
	}

	public void onTouchEvent(MotionEvent event)
	{
    	// Taps register on release only, and only while touch is still enabled.
    	if(touchEnabled && event.getAction()==MotionEvent.ACTION_UP)
    	{
    		PointF scaledPoint = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		resumeButton.onTouchEvent(scaledPoint);
    		retryButton.onTouchEvent(scaledPoint);
    		homeButton.onTouchEvent(scaledPoint);
    	}
	}

	public void destroy()
	{
		trBackground.destroy();
		background.destroy();
	}

}
