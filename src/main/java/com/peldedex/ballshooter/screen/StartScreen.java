/*
 * Shows the start screen: a full-size background texture and two invisible hit areas, one for play
 * and one for settings. Touch releases are scaled into game coordinates and handed to both areas.
 * update then polls them, plays the button sound, raises a press flag for the caller and turns
 * touch input off.
 */
package com.peldedex.ballshooter.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.component.screen.Background;
import com.peldedex.ballshooter.component.screen.InvisibleButton;
import com.peldedex.ballshooter.data.TextureSource;

public class StartScreen {
    private static final String TAG = "StartScreen";
    private GL2GameSurfaceRenderer renderer;
    private Background bg;
    private InvisibleButton playButton;
    private InvisibleButton settingsButton;
    /**
     * Both press flags are cleared at the start of every update, so a flag is true only after the
     * update in which its area reported a touch.
     */
    public boolean isPlayButtonPressed = false;
    public boolean isSettingsButtonPressed = false;
    /**
     * Set to false after any press and never set back to true in this class; the owner of the
     * screen must re-enable it.
     */
    public boolean touchEnabled = true;

    public StartScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        bg = new Background(renderer, new PointF(0, 0), new PointF(1024, 1024), renderer.textureSource.startScreenTextures[TextureSource.START_SCREEN_BG_1]);
        playButton = new InvisibleButton(new PointF(397, 257), new PointF(156, 148));
        settingsButton = new InvisibleButton(new PointF(425, 418), new PointF(100, 94));
    }

    /**
     * Texture IDs change when textures are reloaded, so the background must be pointed at the new
     * ID from the texture source.
     */
    public void onTexturesReLoaded() {
        bg.setTexture(renderer.textureSource.startScreenTextures[TextureSource.START_SCREEN_BG_1]);
    }

    public void update() {
        isPlayButtonPressed = false;
        isSettingsButtonPressed = false;

        if (playButton.getIsTouched()) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
            isPlayButtonPressed = true;
            touchEnabled = false;
            playButton.update();
        }

        if (settingsButton.getIsTouched()) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
            isSettingsButtonPressed = true;
            touchEnabled = false;
            settingsButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Forces full opacity so an alpha left over from an earlier draw does not fade the
        // background.
        GLES20.glUniform1f(renderer.iAlpha, 1);
        bg.draw(renderer);
    }


    public void onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getAction()) {

                // Only a finger release is handled, and both areas receive the same point, so this
                // method does not make them exclusive.
                case MotionEvent.ACTION_UP:
                    PointF touchPoint = renderer.getScaledTouchLocation(event.getX(), event.getY());
                    playButton.onTouchEvent(touchPoint);
                    settingsButton.onTouchEvent(touchPoint);
                    break;
            }
        }
    }

    public void destroy() {
        bg.destroy();
    }
}
