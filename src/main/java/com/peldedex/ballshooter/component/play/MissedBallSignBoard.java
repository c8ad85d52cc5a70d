/*
 * Lays out five miss markers in a row and fills them in order as misses are reported, keeping
 * missedCount as the index of the next empty marker.
 */
package com.peldedex.ballshooter.component.play;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;

import java.util.ArrayList;

public class MissedBallSignBoard {
	private static final String TAG = "BulletBoard";
	
	public float x = 0;
	public float y = 0;
	
	private static final int GAP_BETWEEN_SIGNS = 16*2;
	
	private ArrayList<MissedBallSign> signs = new ArrayList<MissedBallSign>();
	
	public int missedCount = 0;
	
	public MissedBallSignBoard(GL2GameSurfaceRenderer renderer, float x, float y, int missedCount) {
		this.x = x;
		this.y = y;
		this.missedCount = missedCount;
		
		for (int i=0; i<5; i++) {
			// Markers sit 32 units apart starting 16 units in, so the third one (i=2) is at x+80,
			// y+16. Markers already missed at construction are filled without shaking.
			MissedBallSign sign = new MissedBallSign(renderer, x+16+i*GAP_BETWEEN_SIGNS, y+16);
			if (i < missedCount) {
				sign.filled = true;
			}
			signs.add(sign);
		}
	}
	
	public void showNextMissed() {
		// Calls made after all five markers are filled do nothing.
		if (missedCount < signs.size()) {
			signs.get(missedCount).makeMissed();
			missedCount++;
		}
	}
	
	public void update() {
		for (int i=0; i<signs.size(); i++) {
			signs.get(i).update();
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		MissedBallSign s = null;
		for (int i=0; i<signs.size(); i++) {
			MissedBallSign sign = signs.get(i);
			if (!sign.shaking) {
				sign.draw(renderer);
			} else {
				s = sign;
			}
		}
		// A shaking marker is held back and drawn last so its enlarged image sits above its
		// neighbours.
		if (s != null)
			s.draw(renderer);
	}
	
	public void destroy() {
		for (int i=0; i<signs.size(); i++) {
			signs.get(i).destroy();
		}
	}
}
