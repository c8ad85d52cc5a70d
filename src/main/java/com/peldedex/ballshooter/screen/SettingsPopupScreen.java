/*
 * Settings popup with a privacy-policy link, about and close buttons, and sound and music toggles,
 * over a full-screen transparent cover. Release points go to all five controls. update then runs
 * one else-if chain, so at most one control is handled per call, in the order privacy, about,
 * close, sound, music. About and close raise a one-frame flag for the owner and clear
 * touchEnabled. The privacy link opens an external viewer and keeps the popup active. The toggles
 * save their new state through dataSource, and the music toggle also starts or stops background
 * music right away.
 */
package com.peldedex.ballshooter.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.InvisibleButton;
import com.peldedex.ballshooter.component.screen.OnOffButton;
import com.peldedex.ballshooter.data.TextureSource;

/**
 * 
 * This class creates, builds, manages and draw settings screen 
 * 
 */

public class SettingsPopupScreen
{
	private static final String TAG ="QuitPopupScreen";

	private GL2GameSurfaceRenderer renderer;

	

	private Background background;
	private Background trBackground;
	
	private InvisibleButton privacyPolicyButton;
	private InvisibleButton aboutButton;
	private InvisibleButton closeButton;
	private OnOffButton soundsButton;
	private OnOffButton musicButton;
	
	/**
	 * Both flags are cleared at the start of every update; the owner reads them after update to
	 * close the popup or open the about screen.
	 */
	public boolean isAboutButtonClicked = false;
	public boolean isCloseButtonClicked = false;
	/**
	 * True after construction; cleared only by about or close, so the privacy link and the toggles
	 * keep the popup usable.
	 */
	public boolean touchEnabled = false;
	
	
	public SettingsPopupScreen(GL2GameSurfaceRenderer _renderer)
	{
		renderer = _renderer;
		
		
		trBackground = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background = new Background(renderer, new PointF(224.0f,112.0f), new PointF(512.0f,512.0f), renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_POPUP_BG]);
		
		// The privacy and about areas are 196x47 and stacked at (382,288) and (382,341); close is
		// 50x50 at (660,129).
		privacyPolicyButton = new InvisibleButton(new PointF(382.0f,288.0f), new PointF(196.0f, 47.0f));
		aboutButton = new InvisibleButton(new PointF(382.0f,341.0f), new PointF(196.0f, 47.0f));
		closeButton = new InvisibleButton(new PointF(660.0f,129.0f), new PointF(50.0f, 50.0f));
		
		// Each toggle starts from the state saved in dataSource and shares the same on/off
		// textures. It is drawn at (510,206) for sound and (510,246) for music.
		soundsButton = new OnOffButton(renderer, new PointF(510.0f,206.0f),new PointF(80.0f,32.0f), renderer.dataSource.getIsSoundsOn(),new PointF(128.0f,32.0f),renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_ON],renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_OFF]);
		musicButton = new OnOffButton(renderer, new PointF(510.0f,246.0f),new PointF(80.0f,32.0f), renderer.dataSource.getIsMusicOn(),new PointF(128.0f,32.0f),renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_ON],renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_OFF]);

		touchEnabled = true;

    }
	
	public void onTexturesReLoaded()
	{
		trBackground.setTexture(renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		background.setTexture(renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_POPUP_BG]);
		// Toggles draw with their own textures, so they must be given fresh ids after a reload,
		// like the backgrounds.
		soundsButton.setTextures(renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_ON],renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_OFF]);
		musicButton.setTextures(renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_ON],renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_OFF]);
	}

	

	public void update()
	{
		isAboutButtonClicked = false;
		isCloseButtonClicked = false;
		
		// First link in the priority chain; when it fires, the other four controls are not checked
		// in this call.
		if(privacyPolicyButton.getIsTouched())
		{
			privacyPolicyButton.update();
			playButtonSound();
			// No flag is set and touch stays enabled, so the popup remains open while the link
			// opens.
			Uri uri = Uri.parse("http://studio.example/privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            
            try
            {
                // Opened through the renderer's context; a missing handler or a permission failure
                // is only logged, and the popup carries on.
                renderer.context.startActivity(intent);
            }
            catch (SecurityException ex)
            {
            	Log.d(TAG,"SecurityException Error");
            }
            catch(ActivityNotFoundException e)
            {
            	Log.d(TAG,"ActivityNotFoundException Error");
            }
            
		}else
		if(aboutButton.getIsTouched())
		{
			isAboutButtonClicked = true;
			playButtonSound();
			touchEnabled =false;
			aboutButton.update();
		}
		else
		if(closeButton.getIsTouched())
		{
			isCloseButtonClicked = true;
			touchEnabled =false;
			closeButton.update();
		}
		else
		if(soundsButton.getIsStateChanged())
		{
			soundsButton.update();
			playButtonSound();
			renderer.dataSource.setIsSoundsOn(soundsButton.getIsOn());
		}
		else
		if(musicButton.getIsStateChanged())
		{
			musicButton.update();
			playButtonSound();
			renderer.dataSource.setIsMusicOn(musicButton.getIsOn());
			// The music toggle also acts at once: on starts the background music, off stops it.
			if(musicButton.getIsOn())
			{
				renderer.soundManager.startBGSound();
			}
			else
			{
				renderer.soundManager.stopBGSound();
			}
		}
		
	}
	
	private void playButtonSound()
	{
		renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
	}
	
	
	/**
	 * The cover and background are drawn first, then the toggles over them; the invisible buttons
	 * draw nothing.
	 */
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		trBackground.draw(renderer);
		background.draw(renderer);	
		soundsButton.draw(renderer);
		musicButton.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event)
	{
    	// Taps register on release only; every control gets the same scaled point.
    	if(touchEnabled && event.getAction()==MotionEvent.ACTION_UP)
    	{
    		PointF scaledPoint = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		privacyPolicyButton.onTouchEvent(scaledPoint);
    		aboutButton.onTouchEvent(scaledPoint);
    		closeButton.onTouchEvent(scaledPoint);
    		soundsButton.onTouchEvent(scaledPoint);
    		musicButton.onTouchEvent(scaledPoint);
    	}
	}

	public void destroy()
	{
		// Releases the cover and the popup background.
		trBackground.destroy();
		background.destroy();
	}

}
