/*
 * Yes/no confirmation popup over a full-screen transparent cover. Release points go to both
 * invisible buttons. The next update raises isYesButtonClicked or isNoButtonClicked for that frame
 * and clears touchEnabled, so later taps are ignored. Only yes plays the button sound. The owner
 * reads the flags after update and decides what quitting means.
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
 * This class creates, builds, manages and draw paused game quit popup screen
 * 
 */

public class QuitPopupScreen
{
	private static final String TAG ="QuitPopupScreen";

	private GL2GameSurfaceRenderer renderer;

	

	private Background background;
	private Background trBackground;
	
	private InvisibleButton yesButton;
	private InvisibleButton noButton;
	
	/**
	 * Both flags are cleared at the start of every update, so each is visible for one frame only.
	 */
	public boolean isYesButtonClicked = false;
	public boolean isNoButtonClicked = false;
	/**
	 * True after construction; cleared by whichever button is handled first.
	 */
	public boolean touchEnabled = false;
	
	
	public QuitPopupScreen(GL2GameSurfaceRenderer _renderer)
	{
		renderer = _renderer;
		
		
		trBackground = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background = new Background(renderer, new PointF(224.0f,182.0f), new PointF(512.0f,256.0f), renderer.textureSource.quitPopupTextures[TextureSource.QUIT_POPUP_BG]);
		
		// Two 90x90 tap areas: yes at (249,283), no at (623,283), in scaled coordinates.
		yesButton = new InvisibleButton(new PointF(249.0f,283.0f), new PointF(90.0f, 90.0f));
		noButton = new InvisibleButton(new PointF(623.0f,283.0f), new PointF(90.0f, 90.0f));

		touchEnabled = true;

    }
	
	public void onTexturesReLoaded()
	{
		trBackground.setTexture(renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background.setTexture(renderer.textureSource.quitPopupTextures[TextureSource.QUIT_POPUP_BG]);
	}

	public void update()
	{
		isYesButtonClicked = false;
		isNoButtonClicked = false;
		if(yesButton.getIsTouched())
		{
			isYesButtonClicked = true;
			playButtonSound();
			touchEnabled =false;
			yesButton.update();
		}
		// Checked independently of yes rather than with else, so both flags can be set in the same
		// frame.
		if(noButton.getIsTouched())
		{
			isNoButtonClicked = true;
			touchEnabled =false;
			noButton.update();
		}
	}
	
	private void playButtonSound()
	{
		renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
	}
	
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		trBackground.draw(renderer);
		// The buttons are not drawn; their look comes from the popup background.
		background.draw(renderer);	
	}

	public void onTouchEvent(MotionEvent event)
	{
    	// Taps register on release only, and only while touch is enabled.
    	if(touchEnabled && event.getAction()==MotionEvent.ACTION_UP)
    	{
    		PointF scaledPoint = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		yesButton.onTouchEvent(scaledPoint);
    		noButton.onTouchEvent(scaledPoint);
    	}
	}

	public void destroy()
	{
		trBackground.destroy();
		background.destroy();
	}

}
