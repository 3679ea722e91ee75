/*
 * Holds one pipe's x, the height of its upper part, and whether it has scored. The width is always
 * 22 and the top always at y 0, while Obstacles changes the other values as it scrolls and reuses
 * the pipe.
 */
package com.jalnetor.game.flappybird.objects;

/**
 * An upper pipe from y 0 down to its height; the lower pipe is drawn 45 below it.
 */
public class Pipe {
    private float x;
    private float height;
    private boolean scored;

    public Pipe(float x, float height) {
        this.x = x;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return 0;
    }

    public float getWidth() {
        return 22;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isScored() {
        return scored;
    }

    public void setScored(boolean scored) {
        this.scored = scored;
    }
}
