/*
 * Hit-tests touches against an undrawn rectangle given by its corner position and size, and
 * latches a touched flag that stays set until update clears it.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.PointF;

public class InvisibleButton {

	private static final String TAG = "InvisibleButton";
	
	private PointF position;
	private PointF dimention;
    
    private boolean isTouched = false;
    
    
    public InvisibleButton(PointF position, PointF dimention){
    	
    	this.position = position;
    	this.dimention = dimention;
    }
    
    
    public boolean getIsTouched()
    {
		return isTouched;
    }
    
    public void update(){
    	
    	isTouched = false;
    }
    
    /**
     * Any event passed in counts, and points exactly on an edge miss because all four comparisons
     * are strict.
     */
    public void onTouchEvent(PointF location)
    {
    	if(location.x > position.x 
    	    	&& location.x  < position.x + dimention.x 
    	    	&& location.y > position.y  
    	    	&& location.y < position.y + dimention.y )
    	{
    	    isTouched = true;
    	}
    }
	
    
}
