/*
 * Starts a libGDX Android application that runs FlappyBirdGame, so the game takes over this
 * activity's screen and lifecycle.
 */
package com.elvavan.itetosiapp;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalnetor.game.flappybird.core.FlappyBirdGame;

public class AndroidLauncher extends AndroidApplication {

	@Override
	protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Passes a new FlappyBirdGame and a default configuration to initialize().
        initialize(new FlappyBirdGame(), config);
	}
}
