/*
 * A launched ball is a dynamic jBox2D circle pushed once by an off-centre force; each update
 * copies the body's position and angle into screen coordinates. Flags set by
 * B2BodyCustomContactListener drive a status machine. A bullet hit sets STATUS_HITTED, and a
 * ground hit while normal sets STATUS_FADING_OUT, which reaches STATUS_WAITING_DESTROY once alpha
 * runs out. Bomb balls play a spark sound and spawn BombMuchhiParticles at the fuse. getDataBundle
 * and the Bundle constructor save and restore the whole state. Call update then draw each frame,
 * and call destroy to release the body, the particles and the sound.
 */
package com.peldedex.ballshooter.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import static android.opengl.GLES20.*;

public class Ball {

    private static final String TAG = "Ball";

    public static final int TYPE_SCORE = 1;
    public static final int TYPE_BOMB = 2;

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_FADING_OUT = 2;
    public static final int STATUS_HITTED = 3;
    public static final int STATUS_WAITING_DESTROY = 4;

    public int type = TYPE_SCORE;
    public int score = 10;

    /**
     * Set when the ball reaches the ground unhit; itsMissedCounted is only saved and restored in
     * this class.
     */
    public boolean isMissedByBullet = false;
    public boolean itsMissedCounted = false;

    public int status = STATUS_NORMAL;

    public float x = 0, y = 0 ;

    private float angle = 0;
    private float alpha = 1;

    /**
     * Becomes null after destroyBox2DBody, and from then on update skips the physics sync.
     */
    private Body b2Body;

    /**
     * The buffers are static and shared by all balls, and each init call replaces them.
     */
    private static FloatBuffer ballVertexBuffer;
    private static FloatBuffer bombVertexBuffer;
    private static ShortBuffer drawListBuffer;

    private ArrayList<BombMuchhiParticle> bombMuchhiParticles = new ArrayList<BombMuchhiParticle>();
    /**
     * Zero means no sound stream, and the pause, resume and stop methods check for it.
     */
    private int bombSparkStreamID = 0;

    /**
     * shoot runs after createBox2DBody because it applies force to the new body.
     */
    public Ball(GL2GameSurfaceRenderer glsRenderer, World b2World, int type, int score, float ballX, float ballY, float shootingAngle, float shootForceRatio){

        this.x = ballX;
        this.y = ballY;
        this.type = type;
        this.score = score;

        init(glsRenderer, b2World);
        createBox2DBody(b2World);
        this.shoot(shootingAngle, shootForceRatio);
    }

    /**
     * The restore path does not call shoot; the motion comes only from the saved linear velocity.
     */
    public Ball(GL2GameSurfaceRenderer glsRenderer, World b2World, Bundle bundle){

        this.type = bundle.getInt("type");
        this.score = bundle.getInt("score");
        this.status = bundle.getInt("status");

        this.x = bundle.getFloat("x");
        this.y = bundle.getFloat("y");
        this.angle = bundle.getFloat("angle");
        this.alpha = bundle.getFloat("alpha");

        this.isMissedByBullet = bundle.getBoolean("isMissedByBullet");
        this.itsMissedCounted = bundle.getBoolean("itsMissedCounted");

        // For a bomb, init starts a new spark sound, since the old stream ID is not saved.
        this.init(glsRenderer, b2World);
        createBox2DBody(b2World);


        Vec2 linVel = new Vec2(bundle.getFloat("linVel.x"), bundle.getFloat("linVel.y"));
        this.b2Body.setLinearVelocity(linVel);

        int i = 0;
        Bundle bombMuchhiParticleBundle;
        // Particles are read from consecutive keys "bombMuchhiParticle0", "bombMuchhiParticle1"
        // and so on, up to the first missing index, which matches the order getDataBundle writes
        // them in.
        while ((bombMuchhiParticleBundle = bundle.getBundle("bombMuchhiParticle"+i)) != null){

            BombMuchhiParticle bombMuchhiParticle = new BombMuchhiParticle(glsRenderer, bombMuchhiParticleBundle);
            this.bombMuchhiParticles.add(bombMuchhiParticle);

            i = i + 1;
        }

    }

    public void init(GL2GameSurfaceRenderer glsRenderer, World world){

        ballVertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
        // The bomb quad spans 64×64 but is offset, running from -22 to 42 across and -17 to 47 up,
        // so the sprite reaches past the body's centre toward the upper right.
        bombVertexBuffer = OpenGLUtils.createVertexBuffer(-22, -17, 42, 47);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

        if(this.type == TYPE_BOMB) {
            this.bombSparkStreamID = glsRenderer.soundManager.playSound(glsRenderer.soundManager.bombSparkSoundID, false, 0.2f);
            Log.d(TAG, "played sound");
        }

    }

    /**
     * These keys must match the ones read by the Bundle constructor. The method reads b2Body, so
     * it needs a live body.
     */
    public Bundle getDataBundle(){

        Bundle bundle = new Bundle();

        bundle.putInt("type", this.type);
        bundle.putInt("score", this.score);
        bundle.putInt("status", this.status);

        bundle.putFloat("x", this.x);
        bundle.putFloat("y", this.y);
        bundle.putFloat("angle", this.angle);
        bundle.putFloat("alpha", this.alpha);

        bundle.putBoolean("isMissedByBullet", this.isMissedByBullet);
        bundle.putBoolean("itsMissedCounted", this.itsMissedCounted);

        Vec2 linVel = this.b2Body.getLinearVelocity();
        bundle.putFloat("linVel.x", linVel.x);
        bundle.putFloat("linVel.y", linVel.y);

        int i = 0;
        for(i = 0; i < this.bombMuchhiParticles.size(); i++){
            bundle.putBundle("bombMuchhiParticle"+i, this.bombMuchhiParticles.get(i).getDataBundle());
        }

        return bundle;
    }

    private void createBox2DBody(World world){

        BodyDef bodyDef = new BodyDef();
        // Dividing by WORLD_SCALE turns screen units into physics units; update multiplies by it
        // to go back.
        bodyDef.position.set(this.x/PlayScreen.WORLD_SCALE, this.y/PlayScreen.WORLD_SCALE);

        bodyDef.type = BodyType.DYNAMIC;

        this.b2Body = world.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        shape.m_radius = 0.5f;

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1f;
        fixtureDef.shape = shape;
        // Zero restitution keeps the ball from bouncing on impact.
        fixtureDef.restitution = 0f;

        this.b2Body.createFixture(fixtureDef);

        // Type 1 is the code the contact listener checks for balls.
        B2BodyUserData b2BodyUserData = new B2BodyUserData(1);
        this.b2Body.setUserData(b2BodyUserData);

    }

    private void shoot(float shootingAngle, float shootForceRatio){

        // The force is picked at random from 1000 up to, but not including, 1650.
        float force = (float) (1000 + Math.random()*650);

        // The shooting angle is in degrees and is converted to radians for the cos and sin terms.
        Vec2 forceVec = new Vec2(force * (float)Math.cos(shootingAngle*OpenGLUtils.PI_BY_180), force * (float)Math.sin(shootingAngle*OpenGLUtils.PI_BY_180));

        Vec2 shootingPoint = b2Body.getWorldCenter().clone();
        // The point of force moves sideways by ((1-r)*2-1)/WORLD_SCALE. With r=0 it moves
        // +1/WORLD_SCALE, with r=0.5 it stays centred, and with r=1 it moves -1/WORLD_SCALE. The
        // off-centre push adds torque, so the ball spins.
        shootingPoint.x += (((1 - shootForceRatio)*2 - 1)/PlayScreen.WORLD_SCALE);

        this.b2Body.applyForce(forceVec ,shootingPoint );

    }

    public void update(GL2GameSurfaceRenderer glsRenderer){

        if(this.b2Body != null){

            this.x = this.b2Body.getPosition().x*PlayScreen.WORLD_SCALE;
            this.y = this.b2Body.getPosition().y*PlayScreen.WORLD_SCALE;
            // Radians become degrees because Matrix.rotateM in draw takes degrees.
            this.angle = this.b2Body.getAngle()*180/(float)Math.PI;

            B2BodyUserData b2BodyUserData = (B2BodyUserData) this.b2Body.getUserData();

            // A bullet hit is consumed in any status and overrides whatever status the ball had.
            if(b2BodyUserData.isBallHittedByBullet){

                b2BodyUserData.isBallHittedByBullet = false;
                this.status = STATUS_HITTED;

            }
            // The ground flag is only consumed while the ball is NORMAL; in any other status it
            // stays set.
            if(this.status == STATUS_NORMAL && b2BodyUserData.isBallHittedGround){

                b2BodyUserData.isBallHittedGround = false;
                this.isMissedByBullet = true;
                this.status = STATUS_FADING_OUT;

                this.stopSound(glsRenderer);

            }

            if(this.status == STATUS_FADING_OUT) {
                // Alpha falls by 0.02 per update, so from 1 the fade takes about 50 updates. The
                // status changes on the first update after alpha is no longer above 0.
                if (this.alpha > 0) {
                    this.alpha -= 0.02f;
                } else {
                    this.status = STATUS_WAITING_DESTROY;
                }
            }
        }

        if(this.type == TYPE_BOMB){

            if(this.status == STATUS_NORMAL){

                // The fuse sits 39 units from the centre at 3.7° less than the body's angle, so
                // the sparks follow it as the ball turns.
                double angleLight = ((this.angle-3.7f)*(float)Math.PI/180);
                PointF sparkPos = new PointF(x + 39*(float)Math.cos(angleLight), y + 39*(float)Math.sin(angleLight));

                int i = 0;
                // Five particles are added on every update while the bomb is NORMAL.
                for(i = 0; i < 5; i++){
                    BombMuchhiParticle bombMuchhiParticle = new BombMuchhiParticle(glsRenderer, sparkPos);
                    this.bombMuchhiParticles.add(bombMuchhiParticle);
                }

            }

            int i = 0;
            for(i = 0; i < this.bombMuchhiParticles.size(); i++){

                BombMuchhiParticle bombMuchhiParticle = this.bombMuchhiParticles.get(i);

                // The particle's alpha is multiplied by the ball's alpha on every update, so the
                // two fades compound; at ball alpha 0.5 a particle halves each update.
                bombMuchhiParticle.alpha = bombMuchhiParticle.alpha * this.alpha;
                bombMuchhiParticle.update();

                if(bombMuchhiParticle.toBeRemoved){
                    bombMuchhiParticle.destroy();
                    this.bombMuchhiParticles.remove(bombMuchhiParticle);
                    // Stepping the index back after the removal keeps the element that shifted
                    // into slot i from being skipped.
                    i = i - 1;
                }
            }

        }


    }

    public void pause(GL2GameSurfaceRenderer glsRenderer){
        this.pauseSound(glsRenderer);
    }

    public void resume(GL2GameSurfaceRenderer glsRenderer){
        this.resumeSound(glsRenderer);
    }

    private void pauseSound(GL2GameSurfaceRenderer glsRenderer){
        // Only a bomb that got a nonzero stream ID has a sound to pause.
        if(this.type == TYPE_BOMB && this.bombSparkStreamID != 0){
            glsRenderer.soundManager.pauseSound(this.bombSparkStreamID);
        }
    }

    private void resumeSound(GL2GameSurfaceRenderer glsRenderer){
        Log.d(TAG, "resumeSound: "+this.bombSparkStreamID);

        if(this.type == TYPE_BOMB && this.bombSparkStreamID != 0){
            glsRenderer.soundManager.resumeSound(this.bombSparkStreamID);
        }
    }

    private void stopSound(GL2GameSurfaceRenderer glsRenderer){
        if(this.type == TYPE_BOMB && this.bombSparkStreamID != 0){
            glsRenderer.soundManager.stopSound(this.bombSparkStreamID);
        }
    }

    public void draw(GL2GameSurfaceRenderer glsRenderer){

        // The alpha uniform is set before anything else so that both ball textures draw with the
        // fade.
        glUniform1f(glsRenderer.iAlpha, this.alpha);

        switch(this.type){
            case TYPE_SCORE:

                ballVertexBuffer.position(0);
                // The stride and offsets follow the 5-float vertex layout from
                // OpenGLUtils.createVertexBuffer.
                glVertexAttribPointer(glsRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4,ballVertexBuffer);
                ballVertexBuffer.position(3);
                glVertexAttribPointer(glsRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5*4,ballVertexBuffer);

                break;
            case TYPE_BOMB:

                bombVertexBuffer.position(0);
                glVertexAttribPointer(glsRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4,bombVertexBuffer);
                bombVertexBuffer.position(3);
                glVertexAttribPointer(glsRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5*4,bombVertexBuffer);

                break;
        }

        Matrix.setIdentityM(glsRenderer.m_fIdentity, 0);
        Matrix.translateM(glsRenderer.m_fIdentity, 0, this.x, this.y, 1);
        // The rotation about the z axis applies after the translation in the model matrix, so the
        // quad spins around the ball's centre.
        Matrix.rotateM(glsRenderer.m_fIdentity, 0, this.angle, 0, 0, 1);

        Matrix.multiplyMM(glsRenderer.m_fVPMatrix, 0, glsRenderer.m_fViewMatrix, 0, glsRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(glsRenderer.m_fVPMatrix, 0, glsRenderer.m_fProjMatrix, 0, glsRenderer.m_fVPMatrix, 0);
        glUniformMatrix4fv(glsRenderer.iVPMatrix, 1, false, glsRenderer.m_fVPMatrix, 0);

        if(this.type == TYPE_SCORE){
            // A score other than 10, 20, 30, 40 or 50 leaves the texture index at 0.
            int scoreImageID = 0;
            switch(this.score){
                case 10:
                    scoreImageID = TextureSource.BALL_SCORE_10;
                    break;
                case 20:
                    scoreImageID = TextureSource.BALL_SCORE_20;
                    break;
                case 30:
                    scoreImageID = TextureSource.BALL_SCORE_30;
                    break;
                case 40:
                    scoreImageID = TextureSource.BALL_SCORE_40;
                    break;
                case 50:
                    scoreImageID = TextureSource.BALL_SCORE_50;
                    break;
            }

            glBindTexture(GL_TEXTURE_2D, glsRenderer.textureSource.playScreenTextures[scoreImageID]);

        }
        else{
            glBindTexture(GL_TEXTURE_2D, glsRenderer.textureSource.playScreenTextures[TextureSource.BALL_BOMB]);
        }

        glUniform1i(glsRenderer.iTexLoc, 0);

        glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // The particles are drawn after the ball, so they appear on top of it.
        int i = 0;
        for(i = 0; i < this.bombMuchhiParticles.size(); i++){

            BombMuchhiParticle bombMuchhiParticle = this.bombMuchhiParticles.get(i);

            bombMuchhiParticle.draw(glsRenderer);
        }

    }

    /**
     * Nulling the field makes repeat calls harmless and tells update to stop syncing.
     */
    public void destroyBox2DBody(World b2World){
        if(this.b2Body != null){
            b2World.destroyBody(this.b2Body);
            this.b2Body = null;
        }
    }

    /**
     * The body is removed first, then the particles are destroyed and the spark sound stopped.
     */
    public void destroy(GL2GameSurfaceRenderer glsRenderer, World b2World){

        this.destroyBox2DBody(b2World);

        int i = 0;
        for(i = 0; i < this.bombMuchhiParticles.size(); i++){

            BombMuchhiParticle bombMuchhiParticle = this.bombMuchhiParticles.get(i);

            bombMuchhiParticle.destroy();
        }

        this.stopSound(glsRenderer);

    }


}
