/*
 * Holds a ball kind (TYPE_SCORE or TYPE_BOMB) and its score, and round-trips both through a Bundle
 * under the keys "type" and "score".
 */
package com.peldedex.ballshooter.component.play;

import android.os.Bundle;

public class BallType
{

	public int type = TYPE_SCORE;
	public int score = 0;
	
	public static final int TYPE_SCORE = 1;
	public static final int TYPE_BOMB = 2;
	
	/**
	 * score keeps its default of 0.
	 */
	public BallType(int type)
	{
		this.type = type;
	}
	
	public BallType(int type, int score)
	{
		this.type = type;
		this.score = score;
	}
	
	public BallType(Bundle dataBundle)
	{
		type = dataBundle.getInt("type");
		score = dataBundle.getInt("score");
	}
	
	public Bundle getDataBundle()
	{
		Bundle dataBundle = new Bundle();
		
		dataBundle.putInt("type", type);
		dataBundle.putInt("score", score);
		
		return dataBundle;
	}
}
