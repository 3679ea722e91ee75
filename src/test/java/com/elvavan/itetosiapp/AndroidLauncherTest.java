/*
 * Builds the launcher activity under Robolectric and checks that the application listener it hands
 * to libGDX is a FlappyBirdGame. The nested shadow replaces AndroidGraphics.checkGL20 for this
 * test class.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.jalnetor.game.flappybird.core.FlappyBirdGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /** Robolectric has no EGL: the device's GL 2.0 check is answered yes. */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void theLauncherHandsTheGameToLibgdx() {
        // setup() runs the activity through create, start and resume, so the listener has been set
        // by the time it is read.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertTrue(launcher.getApplicationListener() instanceof FlappyBirdGame);
    }
}
