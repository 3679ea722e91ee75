/*
 * Sets up and runs the game. create loads the assets, works out the world height from the screen's
 * aspect, places the play actor, and links a GameWorld with its WorldRenderer. render advances and
 * then draws the world each frame. Touches are scaled from pixels to world units and go to onTap,
 * which starts, flaps or restarts depending on the world's state.
 */
package com.jalnetor.game.flappybird.core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.jalnetor.game.flappybird.GameWorld.GameWorld;
import com.jalnetor.game.flappybird.GameWorld.WorldRenderer;
import com.jalnetor.game.flappybird.actors.Actor;
import com.jalnetor.game.flappybird.helpers.Assets;
import com.jalnetor.game.flappybird.helpers.GameServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The game: a world 136 units wide, as tall as the screen's aspect allows, with y going down.
 */
public class FlappyBirdGame extends ApplicationAdapter implements GameServices {
    GameWorld world;
    private WorldRenderer renderer;
    private List<Actor> actors = new ArrayList<Actor>();
    private Actor playActor;
    private float elapsedTime;

    @Override
    public void create() {
        Assets.load();

        // A headless backend reports a 0 x 0 screen; it gets a phone-like 136 x 240 world.
        int gameHeight = Gdx.graphics.getWidth() > 0
                ? (int) (136f * Gdx.graphics.getHeight() / Gdx.graphics.getWidth()) : 240;
        // The ground sits halfway down, so a world 240 tall has its ground at y 120.
        int groundY = gameHeight / 2;

        // The menu's play actor sits where the game over screen draws its play button.
        playActor = new Actor(Assets.playButton, 36, groundY + 10, 66, 14);
        actors.add(playActor);

        world = new GameWorld(groundY);
        renderer = new WorldRenderer(world, gameHeight, groundY);
        // The renderer needs the world in its constructor, so the world can only be given the
        // renderer afterwards.
        world.setRenderer(renderer);

        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // One factor serves both axes because the world keeps the screen's aspect. On a
                // screen 272 wide it is 0.5, so a touch at (100, 300) becomes (50, 150).
                float scale = 136f / Gdx.graphics.getWidth();
                onTap(screenX * scale, screenY * scale);
                return true;
            }
        });
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        elapsedTime += delta;
        world.update(delta);
        renderer.render(delta, elapsedTime);
    }

    /**
     * Handles a tap at world coordinates (x 0..136, y down from the top).
     */
    public void onTap(float x, float y) {
        // The running check below comes after start, so if start leaves the world running, the
        // same tap also flaps.
        if (world.isReady()) {
            world.start();
        }
        if (world.isRunning()) {
            world.getBird().flap();
        } else if (playActor.contains(x, y)) {
            world.reset();
        }
    }

    @Override
    public List<Actor> getActors() {
        return actors;
    }
}
