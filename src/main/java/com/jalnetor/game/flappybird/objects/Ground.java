/*
 * Holds the position of one ground tile, 143 wide and 11 tall; only x changes, as Obstacles
 * scrolls it.
 */
package com.jalnetor.game.flappybird.objects;

public class Ground {
    private float x;
    private float y;

    public Ground(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return 143;
    }

    public float getHeight() {
        return 11;
    }
}
