/*
 * Shows a modal message: a full-screen transparent cover, a popup background, the message text and
 * one invisible OK area. onTouchEvent hit-tests release points into the OK area. The next update
 * turns a hit into isOkButtonClicked for that frame, plays the button sound and clears
 * touchEnabled, so later taps are ignored. The OK area is never drawn; only its rectangle is
 * tested.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.InvisibleButton;
import com.peldedex.ballshooter.component.screen.MessageText;
import com.peldedex.ballshooter.data.TextureSource;

/**
 * 
 * This class creates, builds, manages and draw about message popup screen 
 * 
 */

public class MessagePopupScreen
{
	private static final String TAG ="MessagePopupScreen";

	private GL2GameSurfaceRenderer renderer;

	

	private Background background;
	private Background trBackground;
	
	private MessageText msText;
	private InvisibleButton okButton;
	
	/**
	 * True only for the update call that took the OK tap; update clears it at the start of every
	 * call.
	 */
	public boolean isOkButtonClicked = false;
	/**
	 * Set true at the end of the constructor and false once the OK tap is handled.
	 */
	public boolean touchEnabled = false;
	
	
	public MessagePopupScreen(GL2GameSurfaceRenderer _renderer,String ms)
	{
		renderer = _renderer;
		
		
		trBackground = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background = new Background(renderer, new PointF(252.0f,163.0f), new PointF(512.0f,256.0f), renderer.textureSource.messagePopupTextures[TextureSource.MESSAGE_POPUP_BG]);
		
		msText = new MessageText(renderer, 280.0f, 160.0f,ms);
		
		// Tap area at (599,332) sized 90x90 in scaled coordinates.
		okButton = new InvisibleButton(new PointF(599.0f,332.0f), new PointF(90.0f, 90.0f));

		touchEnabled = true;

    }
	
	public void onTexturesReLoaded()
	{
		trBackground.setTexture(renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background.setTexture(renderer.textureSource.messagePopupTextures[TextureSource.MESSAGE_POPUP_BG]);
		// The text is reloaded through the renderer rather than given a texture id from
		// textureSource.
		msText.loadTexture(renderer);
	}

	public void update()
	{
		isOkButtonClicked = false;
		if(okButton.getIsTouched())
		{
			isOkButtonClicked = true;
			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			touchEnabled =false;
			okButton.update();
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		// The cover is drawn first so the popup and the text sit above it.
		trBackground.draw(renderer);
		background.draw(renderer);

		msText.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event)
	{
    	// Only a release counts as a tap; the full action value is compared, so other actions are
    	// skipped.
    	if(touchEnabled && event.getAction()==MotionEvent.ACTION_UP)
    	{
    		PointF scaledPoint = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		okButton.onTouchEvent(scaledPoint);
    	}
	}

	public void destroy()
	{
		// okButton is not released here.
		trBackground.destroy();
		background.destroy();
		msText.destroy();
	}

}
