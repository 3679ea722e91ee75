/*
 * Plays the game on libGDX's headless backend. startGame fakes just enough GL for shaders to
 * compile and link, then starts the game loop on its own thread with a fixed 1/60 s frame time. It
 * also installs an autopilot that reposts itself each frame and taps whenever the bird's y is past
 * its target. The test thread only sets pilot and waits. Taps and checks that need a finished
 * frame go through onGameThread, which runs them on the game thread and blocks until they are
 * done.
 */
package com.jalnetor.game.flappybird.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.jalnetor.game.flappybird.GameWorld.GameWorld;
import com.jalnetor.game.flappybird.helpers.Assets;
import com.jalnetor.game.flappybird.objects.Bird;
import com.jalnetor.game.flappybird.objects.Pipe;

import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The hidden game, played on libGDX's headless backend with a stubbed GL. */
public class FlappyBirdGameTest {

    static FlappyBirdGame game = new FlappyBirdGame();
    static GameWorld world;
    static int groundY;
    /** 1: flap to stay in the next gap; 2: flap up into the next pipe. */
    static volatile int pilot;

    @BeforeClass
    public static void startGame() throws Exception {
        GL20 gl = mock(GL20.class);
        // Non-zero handles, so the shader and the program count as created.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 only for the status query and 0 for every other query, so each shader reports
        // that it compiled and each program that it linked.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, call.getArgument(1).equals(GL20.GL_COMPILE_STATUS) ? 1 : 0))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, call.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Set before the application is created, so everything it starts draws against the mock.
        Gdx.gl = Gdx.gl20 = gl;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        new HeadlessApplication(game, config);
        // Every frame advances the game by 1/60 s, however long it really took
        Graphics frames = mock(Graphics.class);
        when(frames.getDeltaTime()).thenReturn(1 / 60f);
        // Replaces Gdx.graphics on the game thread, after the backend has installed its own, so
        // every later frame reads the fixed delta. The high score starts at 0, so the first
        // finished game is a best score.
        onGameThread(() -> {
            Gdx.graphics = frames;
            Assets.setHighScore(0);
        });
        // Read after the first posted task has run, which the loop does only after create, so
        // game.world is set by then.
        world = game.world;
        groundY = world.getGroundY();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Bird bird = world.getBird();
                Pipe next = null;
                // The next pipe is the one with the smallest x among those whose x + 24 is still
                // past the bird's x.
                for (Pipe pipe : new Pipe[] {world.getPipes().getPipeFirst(), world.getPipes().getPipeSecond(), world.getPipes().getPipeThird()}) {
                    if (pipe.getX() + 24 > bird.getX() && (next == null || pipe.getX() < next.getX())) {
                        next = pipe;
                    }
                }
                // Pilot 1 aims at the pipe's height plus 29 and pilot 2 at half its height. A tap
                // happens only on frames where the bird's y is past the target, so the bird hovers
                // around it.
                float target = pilot == 1 ? next.getHeight() + 45 - 16 : next.getHeight() / 2;
                if (pilot != 0 && world.isRunning() && bird.getY() > target) {
                    game.onTap(10, 10);
                }
                // Reposting keeps the pilot running once per loop pass, always on the game thread.
                Gdx.app.postRunnable(this);
            }
        });
    }

    @AfterClass
    public static void stopGame() {
        Gdx.app.exit();
    }

    static void onGameThread(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            action.run();
            done.countDown();
        });
        // Waits without a timeout until the game thread has run the action.
        done.await();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for about 30 s before the assertion fails.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the frame that ends the game to finish. */
    static void waitForTheEnd() throws InterruptedException {
        waitFor(() -> !world.isRunning());
        // An empty task queued after the ending frame runs only when that frame is over, so score
        // and high score are final when checked.
        onGameThread(() -> { });
    }

    @Test
    public void aGameGoesFromTheMenuThroughReadyAndRunningToAScoreAndKeepsTheBestOne() throws Exception {
        assertTrue(world.isMenu());
        // In the menu, a tap at (5, 5) changes nothing; only the tap at (60, groundY + 17) moves
        // to ready.
        onGameThread(() -> game.onTap(5, 5));
        assertTrue(world.isMenu());
        onGameThread(() -> game.onTap(60, groundY + 17));
        assertTrue(world.isReady());

        pilot = 1;
        onGameThread(() -> game.onTap(10, 10));
        assertTrue(world.isRunning());
        // Once two pipes are passed, the pilot lets go and the bird falls until the game ends.
        waitFor(() -> world.getScore() >= 2);
        pilot = 0;
        waitForTheEnd();
        assertTrue(world.isHighScore());
        assertEquals(world.getScore(), Assets.getHighScore());

        // A lower score ends as a plain game over and the best score stays
        int best = world.getScore();
        onGameThread(() -> game.onTap(60, groundY + 17));
        assertTrue(world.isReady());
        assertEquals(0, world.getScore());
        pilot = 2;
        onGameThread(() -> game.onTap(10, 10));
        waitFor(() -> !world.getBird().isAlive());
        pilot = 0;
        // After the bird dies the pipes stop: an x read now is unchanged 100 ms, or about six
        // frames, later.
        float pipeX = world.getPipes().getPipeFirst().getX();
        Thread.sleep(100);
        assertEquals(pipeX, world.getPipes().getPipeFirst().getX(), 0);
        waitForTheEnd();
        assertTrue(world.isGameOver());
        assertEquals(best, Assets.getHighScore());
    }
}
