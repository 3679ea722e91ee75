/*
 * Exposes the menu actors; FlappyBirdGame returns its own live list, not a copy.
 */
package com.jalnetor.game.flappybird.helpers;

import com.jalnetor.game.flappybird.actors.Actor;

import java.util.List;

/**
 * Implemented by the application listener; WorldRenderer reads the menu actors from it.
 */
public interface GameServices {
    List<Actor> getActors();
}
