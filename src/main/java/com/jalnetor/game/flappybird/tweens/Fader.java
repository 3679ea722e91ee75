/*
 * A mutable float that starts at 1 and is read and written through getValue and setValue, with no
 * range check.
 */
package com.jalnetor.game.flappybird.tweens;

/**
 * Holds the alpha of the fade overlay, animated by FadeAccessor.
 */
public class Fader {
    private float value = 1;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
