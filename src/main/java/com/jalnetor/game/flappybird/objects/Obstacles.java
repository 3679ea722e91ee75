/*
 * Moves the pipes and ground left at 59 units per second and scores each pipe once as the bird
 * passes it. Pipes start to the right of the screen, 71 apart, and each gets a random gap height
 * when placed. collides tests the bird's circle against each pipe's upper and lower rectangles.
 * stop freezes all movement until onRestart puts the pipes back.
 */
package com.jalnetor.game.flappybird.objects;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.flappybird.GameWorld.GameWorld;

/**
 * Scrolls three pipes and two ground pieces to the left, wrapping them around to the right.
 */
public class Obstacles {
    private static final float SPEED = -59;
    // Pipe width 22 plus 49 between two pipes.
    private static final float SPACING = 71;
    private static final float GAP = 45;

    private GameWorld world;
    private float groundLineY;
    private Ground groundFirst;
    private Ground groundSecond;
    private Pipe[] pipes = {new Pipe(0, 0), new Pipe(0, 0), new Pipe(0, 0)};
    /**
     * One rectangle is reused for every test, so collides allocates nothing per frame.
     */
    private Rectangle rect = new Rectangle();
    private boolean stopped;

    public Obstacles(GameWorld world, float groundLineY) {
        this.world = world;
        this.groundLineY = groundLineY;
        groundFirst = new Ground(0, groundLineY);
        groundSecond = new Ground(143, groundLineY);
        onRestart();
    }

    /**
     * Moves everything; a pipe whose middle the bird's middle has passed scores one point.
     */
    public void update(float delta) {
        if (stopped) {
            return;
        }
        updateIdle(delta);

        Bird bird = world.getBird();
        for (Pipe pipe : pipes) {
            pipe.setX(pipe.getX() + SPEED * delta);
            if (pipe.getX() + pipe.getWidth() < 0) {
                // Adding 3 * SPACING, which is 213, puts the pipe 71 behind the last of the three,
                // keeping the spacing even.
                pipe.setX(pipe.getX() + 3 * SPACING);
                pipe.setHeight(randomHeight());
                pipe.setScored(false);
            }
            // For example, a bird at x 33 that is 17 wide has its middle at 41.5, so a pipe scores
            // once its x falls below 30.5.
            if (!pipe.isScored() && pipe.getX() + pipe.getWidth() / 2 < bird.getX() + bird.getWidth() / 2) {
                pipe.setScored(true);
                world.addScore(1);
            }
        }
    }

    /**
     * Only the ground moves on the menu and the ready screen.
     */
    public void updateIdle(float delta) {
        scroll(groundFirst, delta);
        scroll(groundSecond, delta);
    }

    private void scroll(Ground ground, float delta) {
        ground.setX(ground.getX() + SPEED * delta);
        if (ground.getX() + ground.getWidth() < 0) {
            // Adding two widths, 286, moves a tile that has left the screen to just behind the
            // other one, so together they always cover 286 units.
            ground.setX(ground.getX() + 2 * ground.getWidth());
        }
    }

    /**
     * Tests the bird against the upper and lower part of each pipe, caps included.
     */
    public boolean collides(Bird bird) {
        for (Pipe pipe : pipes) {
            float lowerY = pipe.getHeight() + GAP;
            // Each rectangle is 24 wide and starts 1 left of the pipe, covering caps a unit wider
            // on each side. The upper part runs from 0 to the height, and the lower part from 45
            // below it down to the ground line.
            if (Intersector.overlaps(bird.getBounds(), rect.set(pipe.getX() - 1, 0, 24, pipe.getHeight()))
                    || Intersector.overlaps(bird.getBounds(), rect.set(pipe.getX() - 1, lowerY, 24, groundLineY - lowerY))) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
        stopped = true;
    }

    public void onRestart() {
        stopped = false;
        for (int i = 0; i < pipes.length; i++) {
            // The first pipe starts at x 210, beyond a screen 136 wide, so it reaches the right
            // edge after about 1.25 s.
            pipes[i].setX(210 + i * SPACING);
            pipes[i].setHeight(randomHeight());
            pipes[i].setScored(false);
        }
    }

    /**
     * Gaps stay within 30 of the middle of the sky, so the next one can always be reached.
     */
    private float randomHeight() {
        // With the ground at 120, middle is 37.5, so heights fall between 15 and 45.
        float middle = (groundLineY - GAP) / 2;
        return MathUtils.random(Math.max(15, middle - 30), Math.min(middle + 30, groundLineY - GAP - 30));
    }

    public Ground getGroundFirst() {
        return groundFirst;
    }

    public Ground getGroundSecond() {
        return groundSecond;
    }

    public Pipe getPipeFirst() {
        return pipes[0];
    }

    public Pipe getPipeSecond() {
        return pipes[1];
    }

    public Pipe getPipeThird() {
        return pipes[2];
    }
}
