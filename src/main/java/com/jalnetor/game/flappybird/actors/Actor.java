/*
 * Pairs a texture region with a rectangle in world units. draw stretches the region over the
 * bounds, and contains tests a point against the same bounds, so what is drawn and what is
 * tappable always match.
 */
package com.jalnetor.game.flappybird.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * A tappable image on the menu, such as the play button.
 */
public class Actor {
    private TextureRegion region;
    private Rectangle bounds;

    public Actor(TextureRegion region, float x, float y, float width, float height) {
        this.region = region;
        bounds = new Rectangle(x, y, width, height);
    }

    public void draw(SpriteBatch batch) {
        batch.draw(region, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
