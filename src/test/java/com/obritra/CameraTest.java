/*
 * Checks that hurt shake and free look move only the camera. The angles are read from the first
 * line of a logged frame, and the game is driven through Game's console commands.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** Jobs 16 and 19: hurt shake and free look turn the camera, not the player. */
class CameraTest {
    /**
     * Reads the two camera angle offsets from the third and fifth space-separated fields of the
     * frame log's first line.
     */
    private static float[] angles() {
        String[] line = Game.frame().get(0).split(" ");
        return new float[] {Float.parseFloat(line[2]), Float.parseFloat(line[4])};
    }

    @Test
    void hurtShakesTheCameraByTheDamageAndDecays() {
        Game.start();
        Game.enable("Player", "Hurt Shake");
        Game.run("hurt 5");
        float[] shake = angles();
        // The size of the shake follows the damage. A hit of 5 gives 0.5, but a hit of 12 is
        // expected to give 1.0, not 1.2.
        assertEquals(0.5, Math.hypot(shake[0], shake[1]), 0.02);
        Game.run("hurt 12");
        shake = angles();
        assertEquals(1.0, Math.hypot(shake[0], shake[1]), 0.02);
        // Sixty ticks must bring the shake back to nothing.
        Game.run("tick 60");
        shake = angles();
        assertEquals(0.0, Math.hypot(shake[0], shake[1]), 0.02);
    }

    @Test
    void leftAltTurnsOnlyTheCameraThenEasesBack() {
        Minecraft mc = Game.start();
        Game.enable("Player", "Free Look");
        // The mouse moves 50 right and 50 up while Left Alt is held. Both camera angles are
        // expected at 10, and the player's own yaw stays 0.
        Game.run("move 100 100", "key LEFT_ALT press", "move 150 50", "tick");
        float[] camera = angles();
        assertEquals(10.0f, camera[0], 0.01f);
        assertEquals(10.0f, camera[1], 0.01f);
        assertEquals(0.0f, mc.player.getYRot());
        Game.run("key LEFT_ALT release", "tick 20");
        // After release, 20 ticks must bring both angles back to exactly zero, not merely close to
        // it.
        assertTrue(angles()[0] == 0.0f && angles()[1] == 0.0f);
    }
}
