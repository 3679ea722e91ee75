/*
 * Holds the game's state machine, score and entities, and advances them each frame through
 * update(). In MENU and READY, update() runs idle motion; in RUNNING it runs full movement and
 * collisions; in GAMEOVER and HIGHSCORE it does nothing. State changes come from start(),
 * showReady() and reset(), and from a ground hit in updatePlaying(). A WorldRenderer must be
 * attached with setRenderer() before showReady(), reset() or any collision, because those call its
 * startFade().
 */
package com.jalnetor.game.flappybird.GameWorld;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Intersector;
import com.jalnetor.game.flappybird.helpers.Assets;
import com.jalnetor.game.flappybird.objects.Bird;
import com.jalnetor.game.flappybird.objects.Obstacles;

/**
 * This class is responsible for managing game processes and main game logic.
 */
public class GameWorld {
    public enum GameState {
        MENU, READY, RUNNING, GAMEOVER, HIGHSCORE
    }

    private GameState state = GameState.MENU;

    private int score = 0;
    private int groundY;
    private float elapsedTime = 0;

    private Rectangle groundRect;

    private Bird bird;
    private Obstacles pipes;
    private WorldRenderer renderer;

    /**
     * Defines game entities with their position and dimensions on the screen.
     */
    public GameWorld(int groundY) {
        this.groundY = groundY;

        bird = new Bird(33f, groundY - 5, 17, 12);
        pipes = new Obstacles(this, groundY + 66);
        // This is the same strip that WorldRenderer fills as the grass band, 66 below groundY, 11
        // tall.
        groundRect = new Rectangle(0, groundY + 66, 137, 11);
    }

    public Bird getBird() {
        return bird;
    }

    public void update(float delta) {
        elapsedTime += delta;

        switch (state) {
            case MENU:
            case READY:
                updateMenu(delta);
                break;

            case RUNNING:
                updatePlaying(delta);
                break;

            default:
                break;
        }
    }

    public void addScore(int increment) {
        score += increment;
    }

    public void setRenderer(WorldRenderer renderer) {
        this.renderer = renderer;
    }

    public int getGroundY() {
        return groundY;
    }

    public void updatePlaying(float delta) {
        // Caps a single step at 0.15, so one long frame cannot move the bird a large distance in
        // one update.
        if (delta > 0.15f) {
            delta = 0.15f;
        }

        bird.update(delta);

        pipes.update(delta);

        // Checking bird.isAlive() limits the hit sound and the white flash to the first pipe
        // contact.
        if (pipes.collides(bird) && bird.isAlive()) {
            pipes.stop();
            bird.die();

            Assets.hitSound.play();
            renderer.startFade(255, 255, 255, 0.3f);
            Assets.fallSound.play();
        }

        // Ground contact ends the round whether or not the bird already died on a pipe. After the
        // state change, update() skips further play updates, because it ignores GAMEOVER and
        // HIGHSCORE.
        if (Intersector.overlaps(bird.getBounds(), groundRect)) {

            if (bird.isAlive()) {
                Assets.hitSound.play();
                renderer.startFade(255, 255, 255, 0.3f);
                bird.die();
            }
            pipes.stop();
            bird.hitGround();
            state = GameState.GAMEOVER;

            // The comparison is strictly greater, so a score equal to the stored high score stays
            // GAMEOVER.
            if (score > Assets.getHighScore()) {
                Assets.setHighScore(score);
                state = GameState.HIGHSCORE;
            }
        }
    }

    private void updateMenu(float delta) {
        // Idle bird motion is driven by total elapsed time, while the pipes use the frame delta.
        bird.updateIdle(elapsedTime);

        pipes.updateIdle(delta);
    }

    public Obstacles getPipes() {
        return pipes;
    }

    public int getScore() {
        return score;
    }

    public void start() {
        state = GameState.RUNNING;
    }

    public void showReady() {
        state = GameState.READY;
        renderer.startFade(0, 0, 0, 1);
    }

    /**
     * Leaves the world in READY with a black fade; start() then moves it to RUNNING.
     */
    public void reset() {
        score = 0;
        bird.onRestart(groundY - 5);

        pipes.onRestart();

        showReady();
    }

    public boolean isReady() {
        return state == GameState.READY;
    }

    public boolean isGameOver() {
        return state == GameState.GAMEOVER;
    }

    public boolean isHighScore() {
        return state == GameState.HIGHSCORE;
    }

    public boolean isMenu() {
        return state == GameState.MENU;
    }

    public boolean isRunning() {
        return state == GameState.RUNNING;
    }

}
