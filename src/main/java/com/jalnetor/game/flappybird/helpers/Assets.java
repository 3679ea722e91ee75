/*
 * Loads every texture, sound and font once into static fields that the rest of the game reads
 * directly, and keeps the high score in libGDX preferences. load must run before any field is
 * read, and the high score methods need prefs, which load sets last.
 */
package com.jalnetor.game.flappybird.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Loads the images, sounds and fonts from assets/game and keeps the high score.
 */
public class Assets {
    public static TextureRegion skyline, groundTexture, birdFrame, pipeCapTop, pipeCapBottom, pipeBody,
            readyLabel, titleLogo, gameOverLabel, highScoreLabel, scoreBoard, playButton, starOn, starOff;
    public static Animation<TextureRegion> birdAnimation;
    public static Sound hitSound, fallSound;
    public static BitmapFont font, shadowFont, boardFont;
    private static Preferences prefs;

    public static void load() {
        skyline = region("sky.png");
        groundTexture = region("ground.png");
        birdFrame = region("bird1.png");
        // The two bird frames change every 0.08 s; with only two frames, ping-pong play alternates
        // 1, 2, 1, 2 like a plain loop.
        birdAnimation = new Animation<TextureRegion>(0.08f, birdFrame, region("bird2.png"));
        birdAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        // Both caps share one region object, so anything done to one also happens to the other.
        pipeCapTop = pipeCapBottom = region("pipecap.png");
        pipeBody = region("pipe.png");
        readyLabel = region("ready.png");
        titleLogo = region("title.png");
        gameOverLabel = region("gameover.png");
        highScoreLabel = region("highscore.png");
        scoreBoard = region("board.png");
        playButton = region("play.png");
        starOn = region("staron.png");
        starOff = region("staroff.png");

        hitSound = Gdx.audio.newSound(Gdx.files.internal("game/hit.wav"));
        fallSound = Gdx.audio.newSound(Gdx.files.internal("game/fall.wav"));

        // The built-in font, flipped for the y-down camera and scaled to the 136-wide world.
        font = font(0.75f, Color.WHITE);
        shadowFont = font(0.75f, Color.BLACK);
        boardFont = font(0.5f, Color.BLACK);

        prefs = Gdx.app.getPreferences("FlappyBird");
    }

    private static TextureRegion region(String name) {
        TextureRegion region = new TextureRegion(new Texture(Gdx.files.internal("game/" + name)));
        // flip(false, true) flips only vertically, so images drawn under the y-down camera appear
        // upright.
        region.flip(false, true);
        return region;
    }

    private static BitmapFont font(float scale, Color color) {
        BitmapFont font = new BitmapFont(true);
        font.getData().setScale(scale);
        font.setColor(color);
        return font;
    }

    public static int getHighScore() {
        // Returns 0 until a score has been saved.
        return prefs.getInteger("highScore", 0);
    }

    public static void setHighScore(int score) {
        prefs.putInteger("highScore", score);
        // flush writes the value to storage now; without it, the score may not persist when the
        // app exits.
        prefs.flush();
    }
}
