/*
 * Holds the sound and music on/off flags in memory and mirrors them in a private SharedPreferences
 * file whose name comes from a string resource. The constructor reads both flags and falls back to
 * true when a key is absent. Each setter stores the new value and writes it back at once.
 */
package com.peldedex.ballshooter.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldedex.ballshooter.R;

public class DataSource {

    /*************************CLASS VARIABLES*******************/
    private static final String TAG = "DataSource";

    /*****************************GAME RELATED VARIABLES*******************************/
    private boolean isSoundsOn = true;
    private boolean isMusicOn = true;

    private boolean isPlayedBefore = false;

    private Context context;

    /******************************METHODS**********************************/
    public DataSource(Context context) {
        this.context = context;
        loadSavedPrefs();
    }

    public boolean getIsMusicOn() {
        return isMusicOn;
    }

    public void setIsMusicOn(boolean isMusicOn) {
        this.isMusicOn = isMusicOn;
        saveMusicStatus();
    }

    public boolean getIsSoundsOn() {
        return isSoundsOn;
    }

    public void setIsSoundsOn(boolean isSoundsOn) {
        this.isSoundsOn = isSoundsOn;
        saveSoundsStatus();
    }

    /**
     * Opens a fresh editor on every call; the file name must match the one loadSavedPrefs reads.
     */
    private SharedPreferences.Editor getPrefEditor() {
        return context.getSharedPreferences(context.getString(R.string.savedPref),
                Context.MODE_PRIVATE).edit();
    }

    public void saveSoundsStatus() {
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isSoundsOn", isSoundsOn);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    public void saveMusicStatus() {
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isMusicOn", isMusicOn);
        editor.commit();
    }

    private void loadSavedPrefs() {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.savedPref),
                Context.MODE_PRIVATE);

        // These keys must match the ones written by saveMusicStatus and saveSoundsStatus.
        isMusicOn = pref.getBoolean("isMusicOn", true);
        isSoundsOn = pref.getBoolean("isSoundsOn", true);
    }
}
