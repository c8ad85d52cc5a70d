/*
 * Loads the images the game draws into OpenGL textures and keeps their texture ids in one int
 * array per screen or popup, plus one common array. Each load method opens PNG files from the app
 * assets through the activity's AssetManager and decodes them with BitmapFactory. It passes each
 * bitmap to OpenGLUtils.LoadTexture and stores the returned id in the slot named by a constant.
 * The matching unload method deletes every id in that array with glDeleteTextures. Number textures
 * are cut from a sprite sheet by createTextureSprite. Load and unload make GL calls, so they must
 * run on the thread that holds the current GL context.
 */
package com.peldedex.ballshooter.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.peldedex.ballshooter.GameActivity;
import com.peldedex.ballshooter.OpenGLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The int constants are slot indices, not texture ids. Each group indexes only its own screen's or
 * popup's array, which is why several groups restart at 0, and each array is sized to the largest
 * index in its group plus one.
 */
public class TextureSource {
    /*********************CLASS VARIABLES**********************/
    private static final String TAG = "TextureSource";

    // MENU TEXTURES
    public static final int START_SCREEN_BG_1 = 0;
    public static final int START_SCREEN_BG_2 = 1;

    /**
     * These are indices into creditScreenTextures, filled in this order by
     * loadCreditScreenTextures.
     */
    public static final int CREDIT_SCREEN_BG = 0;
    public static final int CREDIT_LOGO = 1;
    public static final int CREDIT_NAME1 = 2;
    public static final int CREDIT_NAME2 = 3;

    /**
     * These are indices into playScreenTextures; loadPlayScreenTextures fills every one of slots 0
     * to 27 in constant order.
     */
    public static final int PLAY_SCREEN_BG = 0;
    public static final int SHOOTER = 1;
    public static final int SHOOTER_HAND_WITH_GUN = 2;
    public static final int BULLET = 3;
    public static final int THROWER_FRONT = 4;
    public static final int THROWER_BACK = 5;
    public static final int THROWER_PIPE = 6;
    public static final int BALL_SCORE_10 = 7;
    public static final int BALL_SCORE_20 = 8;
    public static final int BALL_SCORE_30 = 9;
    public static final int BALL_SCORE_40 = 10;
    public static final int BALL_SCORE_50 = 11;
    public static final int BALL_BOMB = 12;
    public static final int BALL_BLAST_PARTICLE_BLUE = 13;
    public static final int BALL_BLAST_PARTICLE_GOLD = 14;
    public static final int BALL_BLAST_PARTICLE_GREEN = 15;
    public static final int BALL_BLAST_PARTICLE_RED = 16;
    public static final int BALL_BLAST_PARTICLE_SILVER = 17;
    public static final int BOMB_PARTICLE = 18;
    public static final int MISSED_BALL_SIGN_BLANK = 19;
    public static final int MISSED_BALL_SIGN_FILLED = 20;
    public static final int HAND_DOWN = 21;
    public static final int HAND_UP = 22;
    public static final int TOUCH_MESSAGE_1 = 23;
    public static final int TOUCH_MESSAGE_2 = 24;
    public static final int TOUCH_MESSAGE_3 = 25;
    public static final int GAME_OVER = 26;
    public static final int WHITE_COVER = 27;

    public static final int SCORE_SCREEN_BG_1 = 0;
    public static final int SCORE_SCREEN_BG_2 = 1;

    /**
     * Each popup array holds a single background at slot 0.
     */
    public static final int PAUSED_POPUP_BG = 0;

    public static final int MESSAGE_POPUP_BG = 0;

    public static final int QUIT_POPUP_BG = 0;

    /**
     * These are indices into settingsPopupTextures, filled in order by loadSettingsPopupTextures.
     */
    public static final int SETTINGS_POPUP_BG = 0;
    public static final int SETTINGS_SOUND_ON = 1;
    public static final int SETTINGS_SOUND_OFF = 2;

    // COMMON TEXTURES
    public static final int BACK_BTN = 0;
    /**
     * These indices address commonTextures, which loadCommonTextures and unloadCommonTextures
     * handle apart from any screen's array.
     */
    public static final int PAUSE_BTN = 1;
    public static final int TRANSPARENT_COVER = 2;

    public static final int OBJECT_SOUND_BUTTON_ON = 3;
    public static final int OBJECT_SOUND_BUTTON_OFF = 4;
    public static final int BG_SOUND_BUTTON_ON = 5;
    public static final int BG_SOUND_BUTTON_OFF = 6;
    public static final int PROGRESS_ANIMATION_CIRCLE = 7;


    /**
     * Every array starts as zeros, and a slot stays 0 until its load method stores an id.
     * glDeleteTextures ignores name 0, so unloading an array whose load stopped early skips the
     * unfilled slots.
     */
    public int[] commonTextures = new int[8];

    /**
     * Each per-screen array is filled by that screen's load method, and its GL textures are freed
     * by the matching unload method.
     */
    public int[] startScreenTextures = new int[2];
    public int[] creditScreenTextures = new int[4];
    public int[] playScreenTextures = new int[28];
    /**
     * Holds ten number textures, one per sprite cell, filled by createTextureSprite.
     */
    public int[] playScreenScoreNumTextures = new int[10];
    public int[] scoreScreenTextures = new int[2];
    public int[] scoreScreenNumTextures = new int[10];
    public int[] pausedPopupTextures = new int[1];
    public int[] messagePopupTextures = new int[1];
    public int[] quitPopupTextures = new int[1];
    public int[] settingsPopupTextures = new int[3];



    /**
     * Taken from the activity in the constructor; every load method opens its files through it.
     */
    private AssetManager assetManager;


    private Context context;

    /*****************************METHODS****************************/

    public TextureSource(Context context){
        this.context = context;
        // The context must be a GameActivity; any other Context fails this cast with a
        // ClassCastException.
        assetManager = ((GameActivity) context).assetManager;
    }

    // Cuts a sprite sheet into iCount cells of decodeClipSize, iRow per row, one texture each
    private void createTextureSprite(String file, int Xindex, int iRow, int iCount,
                                     int[] out_TextureArray, Point bitmapSize, Point decodeClipSize){
        int x,y,i;
        Bitmap textureBitmap = null;
        Bitmap currentBitmap = null;
        Canvas bmpCanvas = null;

        // try-with-resources closes the asset stream after decoding; an IOException is only
        // logged.
        try (InputStream stream = assetManager.open(file)) {
            textureBitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // One scratch bitmap of bitmapSize is reused for every cell and recycled only after the
        // loop, together with the sheet.
        currentBitmap = Bitmap.createBitmap(bitmapSize.x, bitmapSize.y, Bitmap.Config.ARGB_8888);

        bmpCanvas = new Canvas();
        bmpCanvas.setBitmap(currentBitmap);

        for(i = 0;i < iCount;i++) {
            // Clearing is needed because drawBitmap blends over what is already there, so this
            // cell's transparent pixels would otherwise keep the previous cell's pixels.
            currentBitmap.eraseColor(0);

            // Example for the play-screen sheet (iRow 10, 30x40 cells): i 7 gives row 0 and column
            // 7, so the source rectangle spans x 210 to 240 and y 0 to 40.
            y = i / iRow;
            x = i % iRow;

            // The cell is copied unscaled into the top-left corner, since both rectangles have the
            // size decodeClipSize. The rest of bitmapSize stays transparent: a 30x40 cell in a
            // 32x64 bitmap leaves a 2-pixel column and a 24-pixel band empty.
            bmpCanvas.drawBitmap(textureBitmap, new Rect(x * decodeClipSize.x, y * decodeClipSize.y,
                            x * decodeClipSize.x + decodeClipSize.x, y * decodeClipSize.y + decodeClipSize.y),
                    new Rect(0, 0, decodeClipSize.x, decodeClipSize.y), null);

            // Each cell gets its own texture id at index i, so out_TextureArray must hold at least
            // iCount entries.
            out_TextureArray[i] = OpenGLUtils.LoadTexture(currentBitmap, false);
        }

        currentBitmap.recycle();
        textureBitmap.recycle();
    }

    /**
     * Loads the eight common images from img/common. They share one try block, so a file that
     * fails to open stops the loads after it and leaves those slots unchanged.
     */
    public void loadCommonTextures(){
        try {
            commonTextures[BACK_BTN] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/back_button.png")),
                    true);
            commonTextures[PAUSE_BTN] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/pause_button.png")),
                    true);
            commonTextures[TRANSPARENT_COVER] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/transparent_cover.png")),
                    true);
            commonTextures[OBJECT_SOUND_BUTTON_ON] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/object_sound_button_on.png")),
                    true);
            commonTextures[OBJECT_SOUND_BUTTON_OFF] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/object_sound_button_off.png")),
                    true);
            commonTextures[BG_SOUND_BUTTON_ON] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/music_button_on.png")),
                    true);
            commonTextures[BG_SOUND_BUTTON_OFF] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/music_button_off.png")),
                    true);
            commonTextures[PROGRESS_ANIMATION_CIRCLE] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/common/progress_animation_circle.png")),
                    true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes all eight ids in one call, but the array keeps the old numbers, so it must be
     * reloaded before those slots are drawn again.
     */
    public void unloadCommonTextures(){
        GLES20.glDeleteTextures(commonTextures.length, commonTextures, 0);
    }

    public void loadStartScreenTextures(){
        try {
            startScreenTextures[START_SCREEN_BG_1] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/start_screen/start_screen_bg.png")),
                    true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void unloadStartScreenTextures(){
        GLES20.glDeleteTextures(startScreenTextures.length, startScreenTextures, 0);
    }

    /**
     * Loads the background, the logo and two name images in slot order; a failing file logs its
     * error and skips the images after it.
     */
    public void loadCreditScreenTextures(){
        try {
            creditScreenTextures[CREDIT_SCREEN_BG] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_screen_bg.png")),
                    true);
            creditScreenTextures[CREDIT_LOGO] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_logo.png")),
                    true);
            creditScreenTextures[CREDIT_NAME1] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_name1.png")),
                    true);
            creditScreenTextures[CREDIT_NAME2] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_name2.png")),
                    true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void unloadCreditScreenTextures() {
        GLES20.glDeleteTextures(creditScreenTextures.length, creditScreenTextures, 0);
    }

    /**
     * Loads all 28 single play-screen images and then the ten number textures. The sprite cut runs
     * after the try block, so it still happens when one of the single images fails.
     */
    public void loadPlayScreenTextures() {
        try {
            // Each call decodes a fresh bitmap and passes true to LoadTexture; this class keeps no
            // reference to those bitmaps.
            playScreenTextures[PLAY_SCREEN_BG] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/play_screen_bg.png")),
                    true);
            playScreenTextures[SHOOTER] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/shooter.png")),
                    true);
           playScreenTextures[SHOOTER_HAND_WITH_GUN] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/hand_with_gun.png")),
                    true);
            playScreenTextures[BULLET] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/bullet.png")),
                    true);
            playScreenTextures[THROWER_FRONT] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/thrower_body_front.png")),
                    true);
            playScreenTextures[THROWER_BACK] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/thrower_body_back.png")),
                    true);
            playScreenTextures[THROWER_PIPE] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/thrower_pipe.png")),
                    true);
            playScreenTextures[BALL_SCORE_10] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_score_10.png")),
                    true);
            playScreenTextures[BALL_SCORE_20] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_score_20.png")),
                    true);
            playScreenTextures[BALL_SCORE_30] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_score_30.png")),
                    true);
            playScreenTextures[BALL_SCORE_40] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_score_40.png")),
                    true);
            playScreenTextures[BALL_SCORE_50] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_score_50.png")),
                    true);
            playScreenTextures[BALL_BOMB] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_bomb.png")),
                    true);
            playScreenTextures[BALL_BLAST_PARTICLE_BLUE] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_blast_particle_blue.png")),
                    true);
            playScreenTextures[BALL_BLAST_PARTICLE_GOLD] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_blast_particle_gold.png")),
                    true);
            playScreenTextures[BALL_BLAST_PARTICLE_GREEN] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_blast_particle_green.png")),
                    true);
            playScreenTextures[BALL_BLAST_PARTICLE_RED] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_blast_particle_red.png")),
                    true);
            playScreenTextures[BALL_BLAST_PARTICLE_SILVER] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_blast_particle_silver.png")),
                    true);
            playScreenTextures[BOMB_PARTICLE] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/bomb_particle.png")),
                    true);
            playScreenTextures[MISSED_BALL_SIGN_BLANK] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/missed_ball_sign_blank.png")),
                    true);
            playScreenTextures[MISSED_BALL_SIGN_FILLED] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/missed_ball_sign_filled.png")),
                    true);
            playScreenTextures[HAND_DOWN] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/hand_down.png")),
                    true);
            playScreenTextures[HAND_UP] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/hand_up.png")),
                    true);
            playScreenTextures[TOUCH_MESSAGE_1] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/touch_message_1.png")),
                    true);
            playScreenTextures[TOUCH_MESSAGE_2] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/touch_message_2.png")),
                    true);
            playScreenTextures[TOUCH_MESSAGE_3] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/touch_message_3.png")),
                    true);
            playScreenTextures[GAME_OVER] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/game_over.png")),
                    true);
            playScreenTextures[WHITE_COVER] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/play_screen/white_cover.png")),
                    true);

        }catch (IOException e){
            Log.e(TAG, e.getMessage());
        }

         // Cuts ten 30x40 cells from one row of the sheet into 32x64 textures stored in
         // playScreenScoreNumTextures.
         createTextureSprite("img/play_screen/play_screen_num_sprite.png", 1, 10, 10,
                playScreenScoreNumTextures, new Point(32, 64), new Point(30, 40));
    }

    /**
     * Frees both arrays filled by loadPlayScreenTextures: the single images and the number
     * textures.
     */
    public void unloadPlayScreenTextures(){
        GLES20.glDeleteTextures(playScreenTextures.length, playScreenTextures, 0);
        GLES20.glDeleteTextures(playScreenScoreNumTextures.length, playScreenScoreNumTextures, 0);
    }

    /**
     * Loads the background into slot SCORE_SCREEN_BG_2, then the number textures. The numbers are
     * cut outside the try block, so a missing background does not stop them.
     */
    public void loadScoreScreenTextures(){
        try {
            scoreScreenTextures[SCORE_SCREEN_BG_2] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/score_screen/score_screen_bg_no_signin.png")),
                    true);
        }catch(IOException e){
            Log.e(TAG, e.getMessage());
        }

        // Here the cells are 50x60 and the textures 64x64, so i 3 reads x 150 to 200 and y 0 to
        // 60.
        createTextureSprite("img/score_screen/score_screen_num_sprite.png", 1, 10, 10,
                scoreScreenNumTextures, new Point(64, 64), new Point(50, 60));
    }

    /**
     * Deletes both arrays set by loadScoreScreenTextures; GL ignores any slots still at 0.
     */
    public void unloadScoreScreenTextures() {
        GLES20.glDeleteTextures(scoreScreenTextures.length, scoreScreenTextures, 0);
        GLES20.glDeleteTextures(scoreScreenNumTextures.length, scoreScreenNumTextures, 0);
    }

    /**
     * Each popup loader fills its single-slot array and logs, rather than throws, when the asset
     * can't be opened.
     */
    public void loadPausedPopupTextures() {
        try {
            pausedPopupTextures[PAUSED_POPUP_BG] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/paused_popup/paused_screen_bg.png")),
                    true);
        } catch(IOException e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes the single paused-popup id; the number stays in the array afterwards.
     */
    public void unloadPausedPopupTextures() {
        GLES20.glDeleteTextures(pausedPopupTextures.length, pausedPopupTextures, 0);
    }

    /**
     * Follows the paused-popup pattern: one background at MESSAGE_POPUP_BG, with errors only
     * logged.
     */
    public void loadMessagePopupTextures() {
        try {
            messagePopupTextures[MESSAGE_POPUP_BG] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/message_popup/message_popup_bg.png")),
                    true);
        } catch (IOException e){
            Log.e(TAG, e.getMessage());
        }
    }

    public void unloadMessagePopupTextures(){
        GLES20.glDeleteTextures(messagePopupTextures.length, messagePopupTextures, 0);
    }

    /**
     * Follows the same single-background pattern for QUIT_POPUP_BG.
     */
    public void loadQuitPopupTextures(){
        try {
            quitPopupTextures[QUIT_POPUP_BG] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/quit_popup/quit_popup_bg.png")),
                    true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void unloadQuitPopupTextures(){
        GLES20.glDeleteTextures(quitPopupTextures.length, quitPopupTextures, 0);
    }

    /**
     * Loads the settings background and both sound-state images in slot order; an error stops the
     * loads that remain.
     */
    public void loadSettingsPopupTextures(){
        try {
            settingsPopupTextures[SETTINGS_POPUP_BG] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/settings_popup/settings_popup_bg.png")),
                    true);
            settingsPopupTextures[SETTINGS_SOUND_ON] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/settings_popup/settings_sound_on.png")),
                    true);
            settingsPopupTextures[SETTINGS_SOUND_OFF] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeStream(assetManager.open("img/settings_popup/settings_sound_off.png")),
                    true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes all three settings ids; like the other unload methods, it leaves the old numbers in
     * the array.
     */
    public void unloadSettingsPopupTextures(){
        GLES20.glDeleteTextures(settingsPopupTextures.length, settingsPopupTextures, 0);
    }
}
