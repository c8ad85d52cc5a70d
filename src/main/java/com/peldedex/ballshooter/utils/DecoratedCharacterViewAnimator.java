/*
 * Counts a displayed number toward a target one step per update and writes each step into a
 * DecoratedCharacterView, so a score rolls up or down instead of jumping.
 */
package com.peldedex.ballshooter.utils;

import android.os.Bundle;

public class DecoratedCharacterViewAnimator {
    private static final String TAG = "DecoratedCharacterViewAnimator";
    private int value = 0;
    private int toValue = 0;
    private DecoratedCharacterView view;

    public DecoratedCharacterViewAnimator(DecoratedCharacterView view, int value) {
        this.view = view;
        this.value = value;
        this.toValue = value;
    }

    public DecoratedCharacterViewAnimator(DecoratedCharacterView view, Bundle b) {
        this.view = view;
        this.value = b.getInt("value");
        this.toValue = b.getInt("toValue");
    }

    public Bundle getDataBundle() {
        Bundle b = new Bundle();
        b.putInt("value", value);
        b.putInt("toValue", toValue);
        return b;
    }

    public void setValue(int value) {
        toValue = value;
    }

    /**
     * Example: value 10 and toValue 13 show "11", "12" and "13" over three updates; once the two
     * are equal the view is left alone.
     */
    public void update() {
        if (value != toValue) {
            if (toValue > value) {
                value++;
            } else {
                value--;
            }
            view.setValue("" + value);
        }
    }
}
