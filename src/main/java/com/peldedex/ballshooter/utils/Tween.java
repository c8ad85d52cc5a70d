/*
 * Interpolates several float properties at once from start to end values over a wall-clock
 * duration in milliseconds. update measures the time since the object was created and turns it
 * into an eased progress p with the chosen curve. It then writes starts + (ends - starts) * p into
 * positions for each property. After the duration, p is held at 1 and isMotionFinished is set; the
 * state can be saved to and rebuilt from a Bundle.
 */
package com.peldedex.ballshooter.utils;

import android.os.Bundle;

public class Tween {
    private static final String TAG = "Tween";
    /**
     * Taken when the object is created, including when it is rebuilt from a Bundle; update
     * recomputes time from it, which replaces any restored time.
     */
    private long startTime = System.currentTimeMillis();
    public static final int TYPE_EASE_LINEAR = 0;
    public static final int TYPE_EASE_IN = 1;
    public static final int TYPE_EASE_OUT = 2;
    public static final int TYPE_EASE_IN_OUT = 3;
    public static final int TYPE_ELASTIC_EASE_IN = 4;
    public static final int TYPE_ELASTIC_EASE_OUT = 5;
    private int type = TYPE_EASE_LINEAR;
    private int duration;
    public int time = 0;
    private float p = 0;
    public boolean isMotionFinished = false;
    private float[] starts;
    private float[] ends;
    public float[] positions;

    public Tween(float[] starts, float[] ends, int duration, int type) {
        this.starts = starts;
        this.ends = ends;
        this.duration = duration;
        this.type = type;
        init();
    }

    public Tween(Bundle b) {
        type = b.getInt("type");
        duration = b.getInt("duration");
        time = b.getInt("time");
        p = b.getFloat("p");
        int count = b.getInt("propCount");
        starts = new float[count];
        ends = new float[count];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = b.getFloat("starts" + i);
        }
        for (int i = 0; i < starts.length; i++) {
            ends[i] = b.getFloat("ends" + i);
        }
        init();
    }

    public void init() {
        positions = new float[starts.length];
    }

    public Bundle getDataBundle() {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("duration", duration);
        b.putInt("time", time);
        b.putFloat("p", p);
        b.putInt("propCount", starts.length);
        for (int i = 0; i < starts.length; i++) {
            b.putFloat("starts" + i, starts[i]);
        }
        for (int i = 0; i < starts.length; i++) {
            b.putFloat("ends" + i, ends[i]);
        }
        return b;
    }

    public void update() {
        time = (int) (System.currentTimeMillis() - startTime);
        // A time equal to the duration is still eased, and every curve returns 1 there; only a
        // later update sets isMotionFinished.
        if (time <= duration) {
            switch (type) {
                case TYPE_EASE_LINEAR:
                    p = easeLinear(time, 0, 1, duration);
                    break;
                case TYPE_EASE_IN:
                    p = easeIn(time, 0, 1, duration);
                    break;

                case TYPE_EASE_OUT:
                    p = easeOut(time, 0, 1, duration);
                    break;

                case TYPE_EASE_IN_OUT:
                    p = easeInOut(time, 0, 1, duration);
                    break;

                case TYPE_ELASTIC_EASE_IN:
                    // Passing 0 for amplitude and period selects the defaults inside the elastic
                    // functions: amplitude 1 and a period of 0.3 of the duration.
                    p = elasticEaseIn(time, 0, 1, duration, 0, 0);
                    break;
                case TYPE_ELASTIC_EASE_OUT:
                    p = elasticEaseOut(time, 0, 1, duration, 0, 0);
                    break;
            }
        } else {
            p = 1;
            isMotionFinished = true;
        }
        for (int i = 0; i < starts.length; i++) {
            // Both branches give starts + (ends - starts) * p; for start 100, end 0 and p 0.25 the
            // position is 75.
            if (starts[i] <= ends[i]) {
                positions[i] = starts[i] + ((ends[i] - starts[i]) * p);
            } else {
                positions[i] = starts[i] - ((starts[i] - ends[i]) * p);
            }
        }
    }
    private static final float PI_M2 = (float) (Math.PI * 2.0f);
    private static final float PI_D2 = (float) (Math.PI / 2.0f);

    /**
     * The arguments are elapsed time t, begin value b, change c, duration d, amplitude a and
     * period p; this p shadows the progress field. The curve swings around the start with a
     * growing size, so it can go below b before it reaches b + c.
     */
    public float elasticEaseIn(float t, float b, float c, float d, float a, float p) {
        if (t == 0) return b;
        if ((t /= d) == 1) return b + c;
        if (p == 0) p = d * 0.3f;
        float s = 0;
        if (a == 0 || a < Math.abs(c)) {
            a = c;
            s = p / 4.0f;
        } else {
            s = p / PI_M2 * (float) Math.asin(c / a);
        }
        return -(a * (float) Math.pow(2.0, 10.0f * (t -= 1)) * (float) Math.sin((t * d -
                s) * (2 * Math.PI) / p)) + b;
    }

    /**
     * The mirror of elasticEaseIn: it overshoots b + c and settles on it, so positions can pass
     * the end value.
     */
    public float elasticEaseOut(float t, float b, float c, float d, float a, float p) {
        if (t == 0) return b;
        if ((t /= d) == 1) return b + c;
        if (p == 0) p = d * 0.3f;
        float s = 0;
        if (a == 0 || a < Math.abs(c)) {
            a = c;
            s = p / 4.0f;
        } else {
            s = p / PI_M2 * (float) Math.asin(c / a);
        }
        return (a * (float) Math.pow(2.0, -10.0f * t) * (float) Math.sin((t * d -
                s) * (2 * Math.PI) / p) + c + b);
    }

    /**
     * Quadratic: at t 250 of d 1000 it returns 0.0625.
     */
    public float easeIn(float t, float b, float c, float d) {
        return c * (t /= d) * t + b;
    }

    public float easeInOut(float t, float b, float c, float d) {
        // The first half is quadratic from the start. At t 250 of 1000 the halved time is 0.5 and
        // the result 0.125, while at 750 the second half gives 0.875.
        if ((t /= d / 2.0f) < 1) return c / 2.0f * t * t + b;
        return -c / 2.0f * ((--t) * (t - 2) - 1) + b;
    }

    public float easeLinear(float t, float b, float c, float d) {
        return c * t / d + b;
    }

    public float easeOut(float t, float b, float c, float d) {
        // Decelerating quadratic: at t 250 of 1000 it returns 0.4375.
        return -c * (t /= d) * (t - 2) + b;
    }
}
