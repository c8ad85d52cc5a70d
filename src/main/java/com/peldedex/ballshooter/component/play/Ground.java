/*
 * Builds a JBox2D body for a ground segment at a pixel position, converting that position to
 * physics units through PlayScreen.WORLD_SCALE. It keeps the body so destroy can later remove it
 * from the same world.
 */
package com.peldedex.ballshooter.component.play;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.screen.PlayScreen;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Ground {
	private static final String TAG = "Ground";

	public float x = 0;
	public float y = 0;
	
	private Body b2Body;
	
	public Ground(GL2GameSurfaceRenderer renderer, World world, float x, float y) {
		this.x = x;
		this.y = y;
		createBox2DBody(world);
	}
	
	private void createBox2DBody(World world) {
		// A BodyDef left at its default type is static in JBox2D. The y coordinate gets 10 pixels
		// added before it is scaled.
		BodyDef bodyDef = new BodyDef();
		// 30 pixels per physics meter
		bodyDef.position.set(x / PlayScreen.WORLD_SCALE, (y+10) / PlayScreen.WORLD_SCALE);
		b2Body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		// hw is a half-width given directly in physics units, not in pixels like the position
		// above.
		float hw = 23;
		float hh = 0;
		shape.setAsBox(hw, hh);

		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		// Restitution 0.3 keeps about 30% of the normal speed when something bounces off this
		// fixture.
		fd.restitution = 0.3f;
		b2Body.createFixture(fd);

		B2BodyUserData data = new B2BodyUserData(2);
		b2Body.setUserData(data);
	}
	
	public void destroy(World world) {
		world.destroyBody(b2Body);
	}
}
