package com.peldedex.ballshooter.component.play;

/**
 * Tag set on each Box2D body: type 0 is a bullet, 1 a ball, 2 the ground. The contact listener
 * raises the flags and Ball.update reads and clears them.
 */
public class B2BodyUserData {

    public boolean isBallHittedGround = false;
    public boolean isBallHittedByBullet = false;

    /**
     * The body type is set once at construction, and there is no setter.
     */
    private int bodyType;

    public B2BodyUserData(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getBodyType() {
        return bodyType;
    }
}
