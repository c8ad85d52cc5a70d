/*
 * Turns jBox2D contact callbacks into flags on each body's B2BodyUserData, and Ball.update later
 * reads and clears those flags. beginContact flags a type-1 body when it meets a type-2 body.
 * preSolve disables contacts between two type-1 bodies, and for a touching pair of type 1 and type
 * 0 it disables the contact and flags the type-1 body. The callbacks only set flags and never
 * change game objects directly.
 */
package com.peldedex.ballshooter.component.play;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public class B2BodyCustomContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {

        // The cast assumes every body's user data is either a B2BodyUserData or null; any other
        // object would throw ClassCastException here.
        B2BodyUserData fixtureAUserData = (B2BodyUserData)contact.m_fixtureA.m_body.getUserData();
        B2BodyUserData fixtureBUserData = (B2BodyUserData)contact.m_fixtureB.m_body.getUserData();
        // Bodies without user data take no part in any of the checks below.
        if(fixtureAUserData != null && fixtureBUserData != null){
            //Check ball has hit the ground body
            if(fixtureAUserData.getBodyType() == 1 && fixtureBUserData.getBodyType() == 2){
                fixtureAUserData.isBallHittedGround = true;
            }
            else if(fixtureBUserData.getBodyType() == 1 && fixtureAUserData.getBodyType() == 2){
                fixtureBUserData.isBallHittedGround = true;
            }
        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        B2BodyUserData fixtureAUserData = (B2BodyUserData)contact.m_fixtureA.m_body.getUserData();
        B2BodyUserData fixtureBUserData = (B2BodyUserData)contact.m_fixtureB.m_body.getUserData();
        if(fixtureAUserData != null && fixtureBUserData != null){

            //Check ball has collided with another ball
            if(fixtureAUserData.getBodyType() == 1 && fixtureBUserData.getBodyType() == 1){
                // Box2D turns contacts back on at every step, so this must run in each preSolve to
                // keep two type-1 bodies passing through each other.
                contact.setEnabled(false);
            }

            // The bullet checks only run on an actual overlap, so a pair whose bounding boxes
            // overlap without the shapes touching is not counted as a hit.
            if(contact.isTouching()){
                //Check Ball has hitted by bullet
                if(fixtureAUserData.getBodyType() == 1 && fixtureBUserData.getBodyType() == 0){
                    // Disabling the contact stops the bullet from pushing the ball; the flag
                    // becomes STATUS_HITTED in Ball.update.
                    contact.setEnabled(false);
                    fixtureAUserData.isBallHittedByBullet = true;
                }
                else if(fixtureBUserData.getBodyType() == 1 && fixtureAUserData.getBodyType() == 0){
                    contact.setEnabled(false);
                    fixtureBUserData.isBallHittedByBullet = true;
                }
            }
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
