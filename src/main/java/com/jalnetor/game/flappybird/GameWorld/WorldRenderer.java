/*
 * Draws one frame of the game from a GameWorld, in this order: flat sky, grass and dirt bands,
 * skyline, pipes, the bird and labels chosen by the world's state, the ground strips, and finally
 * a full-screen fade overlay. Entity objects are fetched from the world once, in the constructor,
 * and their positions are read on each render, so the renderer follows the world without keeping
 * its own copy of positions. The camera is 136 units wide, midY tall and y-down. startFade() sets
 * a colour and tweens the overlay's alpha from 1 to 0; drawFade() advances that tween only while
 * the overlay is still visible.
 */
package com.jalnetor.game.flappybird.GameWorld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jalnetor.game.flappybird.actors.Actor;
import com.jalnetor.game.flappybird.helpers.Assets;
import com.jalnetor.game.flappybird.helpers.GameServices;
import com.jalnetor.game.flappybird.objects.Bird;
import com.jalnetor.game.flappybird.objects.Ground;
import com.jalnetor.game.flappybird.objects.Obstacles;
import com.jalnetor.game.flappybird.objects.Pipe;
import com.jalnetor.game.flappybird.tweens.FadeAccessor;
import com.jalnetor.game.flappybird.tweens.Fader;

import java.util.List;

/**
 * Manages all the visual information.
 */
public class WorldRenderer {
    private TextureRegion skyline;
    private TextureRegion groundTexture;
    private TextureRegion birdTexture;

    private TextureRegion pipeCapTop;
    private TextureRegion pipeCapBottom;
    private TextureRegion pipeBody;

    private TextureRegion readyLabel;
    private TextureRegion titleLogo;
    private TextureRegion gameOverLabel;
    private TextureRegion highScoreLabel;
    private TextureRegion scoreBoard;
    private TextureRegion starOn;
    private TextureRegion starOff;
    private TextureRegion playButton;
    private GameWorld world;

    private int groundY;
    private SpriteBatch spriteBatch;

    private Animation<TextureRegion> birdAnimation;
    private Fader fader =  new Fader();
    private TweenManager tweenManager;
    private List<Actor> actors;
    private Bird bird;
    private Obstacles obstacles;
    private Ground groundFirst;
    private Ground groundSecond;
    private Pipe pipeFirst;
    private Pipe pipeSecond;
    private Pipe pipeThird;
    private OrthographicCamera camera;
    private Color fadeColor;
    private ShapeRenderer shapeRenderer;
    /**
     * Initializes all the game entities with their current state and defines camera settings.
     * @param world world of entities on the screen
     */
    public WorldRenderer(GameWorld world, int midY, int groundY) {
        this.world = world;
        this.groundY = groundY;
        // The cast requires the running ApplicationListener to implement GameServices, or it
        // throws ClassCastException.
        actors = ((GameServices) Gdx.app.getApplicationListener()).getActors();

        camera = new OrthographicCamera();
        // Passing true flips the y axis so y grows downward; that is why offsets such as groundY +
        // 66 lie lower on screen.
        camera.setToOrtho(true, 136, midY);
        spriteBatch = new SpriteBatch();

        spriteBatch.setProjectionMatrix(camera.combined);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);

        bindEntities();
        loadTextures();

        // Must be created before startFade(), which writes into it.
        fadeColor = new Color();
        // The game opens with a half-duration white flash.
        startFade(255, 255, 255, 0.5f);
    }

    private void bindEntities() {
        bird = world.getBird();

        obstacles = world.getPipes();
        groundFirst = obstacles.getGroundFirst();
        groundSecond = obstacles.getGroundSecond();
        pipeFirst = obstacles.getPipeFirst();
        pipeSecond = obstacles.getPipeSecond();
        pipeThird = obstacles.getPipeThird();
    }

    private void drawMenuBird(float elapsedTime) {
        // A fixed x of 59 and a lift of 15 place the menu bird independently of its gameplay x;
        // rotation is about the sprite's centre.
        spriteBatch.draw(birdAnimation.getKeyFrame(elapsedTime),
                59,
                bird.getY() - 15,
                bird.getWidth() / 2,
                bird.getHeight() / 2,
                bird.getWidth(),
                bird.getHeight(),
                1,
                1,
                bird.getRotation());
    }

    private void loadTextures() {
        skyline = Assets.skyline;
        groundTexture = Assets.groundTexture;
        birdAnimation = Assets.birdAnimation;
        birdTexture = Assets.birdFrame;

        pipeCapTop = Assets.pipeCapTop;
        pipeCapBottom = Assets.pipeCapBottom;
        pipeBody = Assets.pipeBody;

        readyLabel = Assets.readyLabel;
        titleLogo = Assets.titleLogo;
        gameOverLabel = Assets.gameOverLabel;
        highScoreLabel = Assets.highScoreLabel;

        scoreBoard = Assets.scoreBoard;
        playButton = Assets.playButton;
        starOn = Assets.starOn;
        starOff = Assets.starOff;
    }

    private void drawBird(float elapsedTime) {
        // A still bird uses the single frame; otherwise the animation frame for elapsedTime is
        // drawn.
        if (bird.isStill()) {
            spriteBatch.draw(birdTexture,
                    bird.getX(),
                    bird.getY(),
                    bird.getWidth() / 2,
                    bird.getHeight() / 2,
                    bird.getWidth(),
                    bird.getHeight(),
                    1,
                    1,
                    bird.getRotation());
        } else {
            spriteBatch.draw(birdAnimation.getKeyFrame(elapsedTime),
                    bird.getX(),
                    bird.getY(),
                    bird.getWidth() / 2,
                    bird.getHeight() / 2,
                    bird.getWidth(),
                    bird.getHeight(),
                    1,
                    1,
                    bird.getRotation());
        }
    }

    private void drawGround() {
        spriteBatch.draw(groundTexture, groundFirst.getX(), groundFirst.getY(), groundFirst.getWidth(), groundFirst.getHeight());
        spriteBatch.draw(groundTexture, groundSecond.getX(), groundSecond.getY(), groundSecond.getWidth(), groundSecond.getHeight());
    }

    private void drawFade(float delta) {
        // Skipped once the fade has reached 0, which also stops the tween from being advanced.
        if (fader.getValue() > 0) {
            tweenManager.update(delta);

            // Blending is enabled only for the translucent overlay and disabled again afterwards.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(fadeColor.r, fadeColor.g, fadeColor.b, fader.getValue());
            shapeRenderer.rect(0, 0, 136, 300);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    private void drawPipeCaps() {
        // Each top cap is 14 tall and sits on the lower end of the upper pipe. Each bottom cap
        // starts 45 further down, at the top of the lower pipe, leaving a 45-unit gap. Caps are 24
        // wide and start 1 unit left of the pipe's x.
        spriteBatch.draw(pipeCapTop,
                pipeFirst.getX() - 1,
                pipeFirst.getY() + pipeFirst.getHeight() - 14,
                24,
                14);
        spriteBatch.draw(pipeCapBottom,
                pipeFirst.getX() - 1,
                pipeFirst.getY() + pipeFirst.getHeight() + 45,
                24,
                14);

        spriteBatch.draw(pipeCapTop,
                pipeSecond.getX() - 1,
                pipeSecond.getY() + pipeSecond.getHeight() - 14,
                24,
                14);
        spriteBatch.draw(pipeCapBottom,
                pipeSecond.getX() - 1,
                pipeSecond.getY() + pipeSecond.getHeight() + 45,
                24,
                14);

        spriteBatch.draw(pipeCapTop,
                pipeThird.getX() - 1,
                pipeThird.getY() + pipeThird.getHeight() - 14,
                24,
                14);
        spriteBatch.draw(pipeCapBottom,
                pipeThird.getX() - 1,
                pipeThird.getY() + pipeThird.getHeight() + 45,
                24,
                14);
    }

    private void drawPipeBodies() {
        // The upper body uses the pipe's own rectangle, and the lower body starts 45 below it. The
        // lower body's height does not use getY(): with getY() 0, groundY 100 and height 50, it
        // spans 95 to 166, the top of the grass band.
        spriteBatch.draw(pipeBody,
                pipeFirst.getX(),
                pipeFirst.getY(),
                pipeFirst.getWidth(),
                pipeFirst.getHeight());
        spriteBatch.draw(pipeBody,
                pipeFirst.getX(),
                pipeFirst.getY() + pipeFirst.getHeight() + 45,
                pipeFirst.getWidth(),
                groundY + 66 - (pipeFirst.getHeight() + 45));

        spriteBatch.draw(pipeBody,
                pipeSecond.getX(),
                pipeSecond.getY(),
                pipeSecond.getWidth(),
                pipeSecond.getHeight());
        spriteBatch.draw(pipeBody,
                pipeSecond.getX(),
                pipeSecond.getY() + pipeSecond.getHeight() + 45,
                pipeSecond.getWidth(),
                groundY + 66 - (pipeSecond.getHeight() + 45));

        spriteBatch.draw(pipeBody,
                pipeThird.getX(),
                pipeThird.getY(),
                pipeThird.getWidth(),
                pipeThird.getHeight());
        spriteBatch.draw(pipeBody,
                pipeThird.getX(),
                pipeThird.getY() + pipeThird.getHeight() + 45,
                pipeThird.getWidth(),
                groundY + 66 - (pipeThird.getHeight() + 45));
    }

    private void drawTitleAndActors() {
        // The logo is scaled to 1/1.2 of its region size, and actors from GameServices are drawn
        // over it in list order.
        spriteBatch.draw(titleLogo,
                12,
                groundY - 50,
                titleLogo.getRegionWidth() / 1.2f,
                titleLogo.getRegionHeight() / 1.2f);

        for (Actor actor : actors) {
            actor.draw(spriteBatch);
        }
    }

    private void drawScore() {
        spriteBatch.draw(scoreBoard,
                22,
                groundY - 30,
                97,
                37);

        // Five empty stars are drawn first, then filled ones are drawn over them from right to
        // left.
        spriteBatch.draw(starOff,
                25,
                groundY - 15,
                10,
                10);
        spriteBatch.draw(starOff,
                37,
                groundY - 15,
                10,
                10);
        spriteBatch.draw(starOff,
                49,
                groundY - 15,
                10,
                10);
        spriteBatch.draw(starOff,
                61,
                groundY - 15,
                10,
                10);
        spriteBatch.draw(starOff,
                73,
                groundY - 15,
                10,
                10);

        // The thresholds are strict. A score of 60 passes 2, 17 and 50, which lights the stars at
        // x 73, 61 and 49.
        if (world.getScore() > 2) {
            spriteBatch.draw(starOn,
                    73,
                    groundY - 15,
                    10,
                    10);
        }
        if (world.getScore() > 17) {
            spriteBatch.draw(starOn,
                    61,
                    groundY - 15,
                    10,
                    10);
        }
        if (world.getScore() > 50) {
            spriteBatch.draw(starOn,
                    49,
                    groundY - 15,
                    10,
                    10);
        }
        if (world.getScore() > 80) {
            spriteBatch.draw(starOn,
                    37,
                    groundY - 15,
                    10,
                    10);
        }
        if (world.getScore() > 120) {
            spriteBatch.draw(starOn,
                    25,
                    groundY - 15,
                    10,
                    10);
        }

        // Shifts the text 2 units left per digit; score 15 has length 2 and starts at x 100. The
        // high score line below shifts 2.5 units per digit.
        int length = (world.getScore() + "").length();

        Assets.boardFont.draw(spriteBatch, "" + world.getScore(),
                104 - (2 * length),
                groundY - 20);

        length = (Assets.getHighScore() + "").length();
        Assets.boardFont.draw(spriteBatch, "" + Assets.getHighScore(),
                104 - (2.5f * length),
                groundY - 3);
    }

    private void drawPlayButton() {
        spriteBatch.draw(playButton,
                36,
                groundY + 10,
                66,
                14);
    }

    private void drawReadyLabel() {
        spriteBatch.draw(readyLabel,
                36,
                groundY - 50,
                68,
                14);
    }

    private void drawGameOverLabel() {
        spriteBatch.draw(gameOverLabel,
                24,
                groundY - 50,
                92,
                14);
    }

    private void drawRunningScore() {
        // Centred near x 68, half the 136 width, moving 3 units left per digit. The shadow is
        // drawn first, one unit lower, and the main text goes over it.
        int length = (world.getScore() + "").length();
        Assets.shadowFont.draw(spriteBatch, "" + world.getScore(), 68 - (3 * length), groundY - 82);

        Assets.font.draw(spriteBatch, "" + world.getScore(), 68 - (3 * length), groundY - 83);
    }

    private void drawHighScoreLabel() {
        spriteBatch.draw(highScoreLabel,
                22,
                groundY - 50,
                96,
                14);
    }

    /**
     * Clears the screen and draws all the entities, then the fade overlay on top.
     * @param delta time by which the fade tween advances
     * @param elapsedTime time used to pick the bird animation frame
     */
    public void render(float delta, float elapsedTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Filled bands from top to bottom: sky down to groundY + 66, then 11 units of grass, then
        // 52 units of dirt. The shape renderer finishes before spriteBatch.begin(), so the two are
        // used in turn.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0.62352943f, 0.95686275f, 0.9098039f, 1);
        shapeRenderer.rect(0, 0, 136, groundY + 66);
        shapeRenderer.setColor(0.43529412f, 0.7294118f, 0.1764706f, 1);
        shapeRenderer.rect(0, groundY + 66, 136, 11);
        shapeRenderer.setColor(0.45882353f, 0.21568628f, 0.1882353f, 1);
        shapeRenderer.rect(0, groundY + 66 + 11, 136, 52);
        shapeRenderer.end();

        spriteBatch.begin();
        // Skyline and pipe bodies are drawn with blending off; blending is turned back on for the
        // caps and everything after.
        spriteBatch.disableBlending();
        spriteBatch.draw(skyline, 0, groundY + 23, 136, 43);

        drawPipeBodies();

        spriteBatch.enableBlending();

        drawPipeCaps();

        // At most one branch runs per state; GAMEOVER and HIGHSCORE differ only in their label.
        if (world.isRunning()) {
            drawBird(elapsedTime);
            drawRunningScore();
        } else if (world.isReady()) {
            drawBird(elapsedTime);
            drawReadyLabel();
        } else if (world.isMenu()) {
            drawMenuBird(elapsedTime);
            drawTitleAndActors();
        } else if (world.isGameOver()) {
            drawScore();
            drawBird(elapsedTime);
            drawGameOverLabel();
            drawPlayButton();
        } else if (world.isHighScore()) {
            drawScore();
            drawBird(elapsedTime);
            drawHighScoreLabel();
            drawPlayButton();
        }

        // The ground strips are drawn last in the batch, so they cover anything drawn earlier
        // where they overlap.
        drawGround();
        spriteBatch.end();

        // Called after the batch ends because it uses the shape renderer; delta advances the fade
        // tween.
        drawFade(delta);
    }

    /**
     * Starts fading out an overlay of the given color.
     * @param r red color value
     * @param g green color value
     * @param b blue color value
     * @param duration duration of the fade tween
     */
    public void startFade(int r, int g, int b, float duration) {
        // Inputs are 0 to 255 and are scaled to the 0 to 1 range that Color uses.
        fadeColor.set(r / 255f, g / 255f, b / 255f, 1);
        fader.setValue(1);

        Tween.registerAccessor(Fader.class, new FadeAccessor());

        // A new manager on each call drops any fade still in progress, so the latest call wins.
        tweenManager = new TweenManager();
        // Eases fader from 1 down to 0 over duration, starting fast and slowing at the end.
        Tween.to(fader, -1, duration).target(0).ease(TweenEquations.easeOutQuad).start(tweenManager);
    }
}
