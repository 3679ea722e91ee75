/*
 * Lets the tween engine read and write one float on a Fader: getValues reports it as a single
 * value, and setValues applies the first value given.
 */
package com.jalnetor.game.flappybird.tweens;

import aurelienribon.tweenengine.TweenAccessor;

public class FadeAccessor implements TweenAccessor<Fader> {

    @Override
    public int getValues(Fader target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getValue();
        return 1;
    }

    @Override
    public void setValues(Fader target, int tweenType, float[] newValues) {
        target.setValue(newValues[0]);
    }
}
