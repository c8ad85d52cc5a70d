/*
 * Shows a scrolling credits screen made of a full-size background, a block of credit details whose
 * y position changes every frame, and a back button. onTouchEvent only records state: the button
 * touch, the dragged finger's id and its last y. update then reads that state once per frame,
 * before draw. While no finger is tracked, update moves the details by decreasing y and wraps them
 * back to the bottom. While a finger is tracked, drag deltas move them instead. Once the back
 * button fires, enabled turns false and dragging stops, though the button still receives events.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.CreditDetails;
import com.peldedex.ballshooter.component.screen.InnockButton;
import com.peldedex.ballshooter.data.TextureSource;

/**
 * 
 * This class creates, builds, manages and draw credit screen 
 * 
 */
public class CreditScreen
{
	private static final String TAG ="CreditScreen";

	private GL2GameSurfaceRenderer renderer;


	private Background background;
	private InnockButton backButton; 
	private CreditDetails creditDetails;


	/**
	 * True only for the update call that saw the back button touched; update clears it first each
	 * time, so the owner must read it right after update.
	 */
	public boolean isBackButtonPressed = false;
	/**
	 * Cleared when the back button fires, after which onTouchEvent returns before the drag
	 * handling.
	 */
	public boolean enabled = true;

	
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Scaled y of the previous drag sample, used as the base for the next delta.
	 */
	private float lastTouchY;
    /**
     * Id of the finger dragging the credits, or INVALID_POINTER_ID when none; update auto-scrolls
     * only while it is invalid.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

	public CreditScreen(GL2GameSurfaceRenderer _renderer)
	{
		renderer = _renderer;

		// Background quad spans 1024x1024 from the origin, in the same scaled space as touch
		// points.
		background = new Background(renderer, new PointF(0.0f,0.0f), new PointF(1024.0f,1024.0f),renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_SCREEN_BG]); 		
		backButton = new InnockButton(renderer, 16.0f, 460.0f,renderer.textureSource.commonTextures[TextureSource.BACK_BTN], new RectF(0.0f,0.0f,64.0f,64.0f), new RectF(0.0f,0.0f,64.0f,64.0f));
		creditDetails = new CreditDetails(renderer,new PointF(224.0f,150.0f));

	}
	
	public void onTexturesReLoaded()
	{
		background.setTexture(renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_SCREEN_BG]);
		backButton.setTexture(renderer.textureSource.commonTextures[TextureSource.BACK_BTN]);
	}

	public void update()
	{
		isBackButtonPressed = false;

		if(backButton.getIsTouched())
		{
			isBackButtonPressed = true;
			backButton.update();
			enabled = false;
		}

		// do auto scroll
		if(mActivePointerId == INVALID_POINTER_ID)
		{
			// Example: details of height 800 starting at y=150 reach y=-801 after 951 frames, then
			// restart at 540 and scroll in again.
			creditDetails.position.y-=1.0f;
			if(creditDetails.position.y < -creditDetails.height)
			{
				creditDetails.position.y = 540.0f;
			}
		}
		
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Unit 0 and alpha 1.0 are set before drawing so every component below draws fully opaque;
		// the details and button come after the background so they sit on top of it.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		background.draw(renderer);
		
		creditDetails.draw(renderer);
		backButton.draw(renderer);
	}

    public void onTouchEvent(MotionEvent e)
	{	
    	// Raw screen pixels are mapped into the scaled game space that all positions here use.
    	PointF scaledPoint = renderer.getScaledTouchLocation(e.getX(), e.getY());
    	// The button sees every event, even after enabled is cleared.
    	backButton.onTouchEvent(e.getAction(), scaledPoint);
    	
    	if(!enabled)
    	{
    		return;
    	}
    	
        final int action = e.getAction();
        switch (action & MotionEvent.ACTION_MASK)
        {
		    case MotionEvent.ACTION_DOWN:
		    {
		    	
				// Starts a drag: remembers where the finger went down and which pointer to follow.
				lastTouchY = scaledPoint.y;
				mActivePointerId = e.getPointerId(0);
		        return;
		    }

	        case MotionEvent.ACTION_MOVE:
	        {
	       
				if(mActivePointerId != INVALID_POINTER_ID) 
				{
					int pointerIndex = e.findPointerIndex(mActivePointerId);
					float y = scaledPoint.y;
			
					// Drags wrap instead of clamping. Example: y=470 with dy=15 gives 485 > 480,
					// so the block jumps to -height; below -height it jumps to 480.
					float dy = y - lastTouchY;
					if(creditDetails.position.y+dy > 480.0f)
					{
						creditDetails.position.y = -creditDetails.height;
					}
					else
					if(creditDetails.position.y+dy < -creditDetails.height)
					{
						creditDetails.position.y = 480.0f;
					}
					else
					{
						creditDetails.position.y+=dy;
					}
					// Updated after a wrap as well, so the next delta is measured from this
					// sample.
					lastTouchY = y;
				}
	            return;
	        }
	
	        case MotionEvent.ACTION_UP:
	        {
				if(mActivePointerId != INVALID_POINTER_ID)
				{    
			        // Releasing the finger lets update resume auto scroll on the next frame.
			        mActivePointerId = INVALID_POINTER_ID;
				}
	        	return;
			}
	            
	        case MotionEvent.ACTION_CANCEL:
	        {
				// A cancelled gesture ends tracking the same way as a release.
				mActivePointerId = INVALID_POINTER_ID;
	        	break;
	        }
        
	        case MotionEvent.ACTION_POINTER_UP:
	        {
				// Extracts the index of the pointer being lifted from the packed action bits.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = e.getPointerId(pointerIndex);
				  
				if (pointerId == mActivePointerId)
				{
					// When the tracked finger lifts, tracking passes to the other finger; the
					// delta base is reset to that finger's point to avoid a jump.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					lastTouchY = renderer.getScaledTouchLocation(e.getX(newPointerIndex), e.getY(newPointerIndex)).y;
			        mActivePointerId = e.getPointerId(newPointerIndex);
				}
				
				break;
	        }
        }
	}
    
    public void destroy()
    {
    	// Releases the background and the credit details.
    	background.destroy();
    	creditDetails.destroy();
    }
    
}
