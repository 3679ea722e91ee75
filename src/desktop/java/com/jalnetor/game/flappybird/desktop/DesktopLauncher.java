/*
 * Starts the game in a desktop window by handing a new FlappyBirdGame to the LWJGL3 backend.
 */
package com.jalnetor.game.flappybird.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.game.flappybird.core.FlappyBirdGame;

/**
 * Opens the game in a desktop window (Maven profile "desktop").
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Flappy Bird");
        // A 272 x 480 window gives a world of 136 x 240 units, two pixels per unit.
        config.setWindowedMode(272, 480);
        new Lwjgl3Application(new FlappyBirdGame(), config);
    }
}
