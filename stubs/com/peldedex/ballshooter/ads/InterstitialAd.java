/*
 * Stand-in for an ad network's full-screen interstitial. Ads are a service this project does not
 * rebuild: this loads when asked (on a later turn of the main looper, as a request would), shows a
 * plain full-screen "AD" dialog, and reports its opening and its closing (a tap or the back key
 * closes it), so that the game's own interstitial logic runs through it.
 */
package com.peldedex.ballshooter.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {

    public interface Listener {
        void onAdOpened();

        void onAdClosed();
    }

    private final Activity activity;
    private final Listener listener;
    private volatile boolean loaded = false;

    public InterstitialAd(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> loaded = true);
    }

    /** A loaded ad is shown once; a new one must be loaded after it. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("AD");
        text.setTextSize(48);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
        listener.onAdOpened();
    }
}
