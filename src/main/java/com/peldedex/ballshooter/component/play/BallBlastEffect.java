/*
 * A burst of eight BallBlastEffectParticles spaced 45° apart around (x, y), driven by one Tween.
 * Each update advances the tween, then moves every particle out along its angle to the tweened
 * radius and sets its alpha to the tweened value. isComplete turns true once the tween finishes,
 * and draw and destroy forward to every particle.
 */
package com.peldedex.ballshooter.component.play;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.utils.Tween;

import java.util.ArrayList;

public class BallBlastEffect {

    private static final String TAG = "BallBlastEffect";

    public static final int TYPE_BLUE = 1;
    public static final int TYPE_GOLD = 2;
    public static final int TYPE_GREEN = 3;
    public static final int TYPE_RED = 4;
    public static final int TYPE_SILVER = 5;

    /**
     * Counts every BallBlastEffect ever built, because the counter is static.
     */
    private static int objectCount = 0;

    public float x = 0, y = 0 ;
    public boolean isComplete = false;

    private ArrayList<BallBlastEffectParticle> particles;

    private Tween tween;

    public BallBlastEffect(GL2GameSurfaceRenderer glsRenderer, int type, float x, float y){

        objectCount = objectCount + 1;

        particles = new ArrayList<BallBlastEffectParticle>();
        this.x = x;
        this.y = y;

        int i = 0;
        for(i = 0; i< 8; i++){
            // For i from 0 to 7 this gives 0°, 45° and so on up to 315°.
            double angle = Math.PI*i/4;
            // The starting radius of 20 matches the tween's first value, so the first update
            // causes no jump.
            BallBlastEffectParticle ballBlastEffectParticle = new BallBlastEffectParticle(glsRenderer, type, x + 20* (float)Math.cos(angle), y + 20* (float)Math.sin(angle));
            particles.add(ballBlastEffectParticle);
        }

        // Index 0 is the radius and index 1 is the alpha. Over a duration of 500 the radius runs
        // from 20 to 100 and the alpha from 1 to 0 on an ease-out curve.
        float[] startPoint = {20f, 1f};
        float[] endPoint = {100f, 0f};
        this.tween = new Tween(startPoint, endPoint, 500, Tween.TYPE_EASE_OUT);


    }

    public void update(){

        this.tween.update();

        int i = 0;
        for(i = 0; i < this.particles.size(); i++){
            BallBlastEffectParticle particle = this.particles.get(i);

            // The angle is worked out again from the list index, which relies on the particles
            // staying in the order they were built.
            double angle = Math.PI*i/4;
            // Halfway through, with a radius of 60 and angle 90°, the particle sits at (x, y+60).
            particle.x = this.x + tween.positions[0] * (float)Math.cos(angle);
            particle.y = this.y + tween.positions[0] * (float)Math.sin(angle);
            particle.alpha = tween.positions[1];

        }

        // Callers can watch isComplete to know when to destroy the effect.
        if(this.tween.isMotionFinished){
            this.isComplete = true;
        }
    }

    public void draw(GL2GameSurfaceRenderer glsRenderer){

        int i = 0;
        for(i = 0; i < this.particles.size(); i++){
            BallBlastEffectParticle particle = this.particles.get(i);
            particle.draw(glsRenderer);
        }

    }

    public void destroy() {

        int i = 0;
        for(i = 0; i < this.particles.size(); i++){
            BallBlastEffectParticle particle = this.particles.get(i);
            particle.destroy();
        }

    }

    public static void loadStaticTexture(GL2GameSurfaceRenderer glsRenderer){

    }

}
