/*
 * Busy overlay made of a full-screen transparent cover with a progress animation at (480,270).
 * update advances the animation each frame, and draw renders the cover first, then the animation
 * on top. It takes no touch input, so it blocks nothing by itself.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.ProgressAnimation;
import com.peldedex.ballshooter.data.TextureSource;

/**
 * 
 * This class creates, builds, manages and draw progress popup screen
 * 
 */

public class ProgressPopupScreen
{
	private static final String TAG ="ProgressPopupScreen";

	private GL2GameSurfaceRenderer renderer;

	

	private Background trBackground;
	
	private ProgressAnimation prAni;
	
	/**
	 * Set true by the constructor; nothing in this class clears it.
	 */
	public boolean enabled = false;
	
	
	public ProgressPopupScreen(GL2GameSurfaceRenderer _renderer)
	{
		renderer = _renderer;
		
		
		trBackground = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f), renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
		
		prAni = new ProgressAnimation(renderer, new PointF(480.0f,270.0f));

		enabled = true;

    }
	
	public void onTexturesReLoaded()
	{
		// Only the cover texture is reset; the animation is not touched here.
		trBackground.setTexture(renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
	}

	public void update()
	{
		// The animation advances only when update is called, one step per call.
		prAni.update();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		trBackground.draw(renderer);
		
		prAni.draw(renderer);
	}


	public void destroy()
	{
		// Releases both the cover and the animation.
		trBackground.destroy();
		prAni.destroy();
	}

}
