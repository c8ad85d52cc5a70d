/*
 * Wraps a small dynamic Box2D circle that is fired at an angle and then held at a steady velocity.
 * The firing constructor creates the body and applies one large force, recording desiredVel as the
 * velocity that force would give over one TIME_STEP. Each update copies the body's position back
 * into pixel coordinates, points the sprite along the current velocity, and applies a corrective
 * force toward desiredVel. draw renders the sprite at (x, y), and destroy must be called with the
 * same World to remove the body.
 */
package com.peldedex.ballshooter.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Bullet
{

	private static final String TAG = "Bullet";
	
	//variables
	public float x = 0;
	public float y = 0;
	public float angle = 0;
	/**
	 * The velocity that update keeps pushing the body toward; both constructors set it, and
	 * getDataBundle depends on that.
	 */
	private Vec2 desiredVel;
	
	//data
	private Body b2Body;
	/**
	 * Static, shared by all bullets and rebuilt by each init.
	 */
	private static FloatBuffer vertexBuffer;
	private static ShortBuffer drawListBuffer;
	
	public Bullet(GL2GameSurfaceRenderer renderer, World b2World, float x, float y, float angle)
	{
		this.x = x;
		this.y = y;
		
		init(renderer, b2World);
		createBox2DBody(b2World);
		shoot(angle);
	}
	
	public Bullet(GL2GameSurfaceRenderer renderer, World b2World, Bundle dataBundle)
	{
		// Restoring skips shoot, so no launch force is applied; the body starts at rest, and the
		// correction in update drives it to the saved desiredVel.
		init(renderer, b2World);

		x = dataBundle.getFloat("x");
		y = dataBundle.getFloat("y");
		angle = dataBundle.getFloat("angle");
		desiredVel = new Vec2(dataBundle.getFloat("desiredVel.x"), dataBundle.getFloat("desiredVel.y"));

		createBox2DBody(b2World);
	}

	public void init(GL2GameSurfaceRenderer renderer, World b2World)
	{
		vertexBuffer = OpenGLUtils.createVertexBuffer(-4, -11, 4, 5);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}

	public void destroy(World b2World)
	{
		b2World.destroyBody(b2Body);
	}

	public Bundle getDataBundle()
	{
		Bundle dataBundle = new Bundle();
		
		dataBundle.putFloat("x", x);
		dataBundle.putFloat("y", y);
		dataBundle.putFloat("angle", angle);

		dataBundle.putFloat("desiredVel.x", desiredVel.x);
		dataBundle.putFloat("desiredVel.y", desiredVel.y);
		
		return dataBundle;
	}

	private void createBox2DBody(World b2World)
	{
		//body definition (30 pixels per meter)
		BodyDef bodyDef = new BodyDef();
		// Pixel coordinates are divided by WORLD_SCALE to give world units; update multiplies them
		// back.
		bodyDef.position.set(x / PlayScreen.WORLD_SCALE, y / PlayScreen.WORLD_SCALE);
		bodyDef.type = BodyType.DYNAMIC;
		// Bullet mode turns on Box2D continuous collision, so the fast body does not pass through
		// thin fixtures.
		bodyDef.bullet = true;

		//create body in world
		b2Body = b2World.createBody(bodyDef);

		//define shape
		CircleShape shape = new CircleShape();
		// A 4 pixel radius, converted to world units.
		shape.m_radius = 4f / PlayScreen.WORLD_SCALE;

		//define fixture
		FixtureDef fixture = new FixtureDef();
		fixture.density = 1;
		fixture.shape = shape;
		fixture.restitution = 0;

		//create fixture
		b2Body.createFixture(fixture);

		B2BodyUserData userData = new B2BodyUserData(0);
		b2Body.setUserData(userData);
	}

	/**
	 * Must run after createBox2DBody, because it reads the body's mass.
	 */
	private void shoot(float angle)
	{
		//apply force on body
		float force = 10000;
		float angleInRads = angle * OpenGLUtils.PI_BY_180;
		
		// Example: angle 0 gives (10000, 0), and angle -90 gives (0, -10000).
		Vec2 forceVec = new Vec2((float)Math.cos(angleInRads) * force, (float)Math.sin(angleInRads) * force);
		b2Body.applyForce(forceVec, b2Body.getWorldCenter());
		
		this.angle = angle;
		
		//velocity to keep constant while flying
		desiredVel = new Vec2((forceVec.x * PlayScreen.TIME_STEP) / b2Body.getMass(), (forceVec.y * PlayScreen.TIME_STEP) / b2Body.getMass());
	}

	public void update()
	{
		x = b2Body.getPosition().x * PlayScreen.WORLD_SCALE;
		y = b2Body.getPosition().y * PlayScreen.WORLD_SCALE;
		
		Vec2 actualVel =  b2Body.getLinearVelocity();
		// A zero velocity has no direction, so the previous angle is kept; 57.295776 converts
		// radians to degrees for rotateM.
		if(actualVel.length() > 0)
			angle = (float)Math.atan2(actualVel.y, actualVel.x) * 57.295776f;
		
		//push the body back towards the desired velocity
		Vec2 diffVec = new Vec2(desiredVel.x - actualVel.x, desiredVel.y - actualVel.y);
		// mass * difference / TIME_STEP is the force that, if the world steps by TIME_STEP,
		// changes the velocity by exactly the difference in one step, undoing drift from
		// collisions or gravity.
		Vec2 force = new Vec2(diffVec.x * b2Body.getMass() / PlayScreen.TIME_STEP, diffVec.y * b2Body.getMass() / PlayScreen.TIME_STEP);

		b2Body.applyForce(force, b2Body.getWorldCenter());
	}

	public void draw(GL2GameSurfaceRenderer renderer)
	{
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, x, y, 1);
		Matrix.rotateM(renderer.m_fIdentity, 0, angle, 0, 0, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.BULLET]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
}
