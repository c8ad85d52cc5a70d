/*
 * Stand-in for an ad network's banner view. Ads are a service this project does not rebuild: this
 * is a plain strip reading "AD", with no network and no real ads, so that the game's own banner
 * calls (show, hide, move) run through it.
 */
package com.peldedex.ballshooter.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {

    public BannerAdView(Context context) {
        super(context);
        setText("AD");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setPadding(48, 8, 48, 8);
    }
}
