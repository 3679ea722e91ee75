/*
 * Moves the bird under gravity with a capped fall speed and keeps its collision circle in step
 * with its position. update advances one frame and updateIdle bobs the bird on menus. flap acts
 * only while alive, and die, hitGround and onRestart switch between the alive, dead and landed
 * states.
 */
package com.jalnetor.game.flappybird.objects;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

/**
 * The player. The camera is y-down, so gravity is positive and a flap is negative.
 */
public class Bird {
    private float x;
    private float y;
    private float originalY;
    private float velocity;
    private float gravity = 460;
    private float rotation;
    private int width;
    private int height;
    private boolean alive = true;
    private Circle bounds = new Circle();

    public Bird(float x, float y, int width, int height) {
        this.x = x;
        this.width = width;
        this.height = height;
        onRestart(y);
    }

    public void update(float delta) {
        // A long frame must not carry the bird deep into the ground before the world sees it.
        delta = Math.min(delta, 1 / 30f);
        // Fall speed is capped at 200; at 460 per second squared, a bird starting from rest
        // reaches the cap after about 0.43 s.
        velocity = Math.min(velocity + gravity * delta, 200);
        // The bird cannot rise above the top, so it cannot fly over the pipes.
        y = Math.max(y + velocity * delta, 0);
        bounds.set(x + 9, y + 6, 6.5f);

        if (velocity < 0) {
            rotation = Math.max(rotation - 600 * delta, -20);
        }
        if (isStill()) {
            // A fast fall or death turns the nose down at 480 degrees per second, up to 90.
            rotation = Math.min(rotation + 480 * delta, 90);
        }
    }

    /**
     * Bobs up and down around the start height on the menu and the ready screen.
     */
    public void updateIdle(float elapsedTime) {
        y = originalY + 2 * MathUtils.sin(7 * elapsedTime);
    }

    public void flap() {
        if (alive) {
            // A flap replaces the speed rather than adding to it, so it lifts by the same amount
            // however fast the bird was falling.
            velocity = -140;
        }
    }

    public void die() {
        alive = false;
        velocity = 0;
    }

    public void hitGround() {
        velocity = 0;
        // With gravity at 0 the bird stays where it landed until onRestart sets it back to 460.
        gravity = 0;
    }

    public void onRestart(float y) {
        this.y = originalY = y;
        velocity = 0;
        gravity = 460;
        rotation = 0;
        alive = true;
        bounds.set(x + 9, y + 6, 6.5f);
    }

    /**
     * A falling or dead bird does not flap its wings.
     */
    public boolean isStill() {
        return velocity > 110 || !alive;
    }

    public boolean isAlive() {
        return alive;
    }

    public Circle getBounds() {
        return bounds;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }
}
