/*
 * Checks the cone drawn over the player in third person. It checks the vertex count, default
 * colour and tip height, the colours under the Rainbow and Dual modes, and the extra stripes with
 * half opacity.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Job 25: the cone over the player's head in third person. */
class HatTest {
    private static FrameLog.Draw hat() {
        // Takes the first draw in TRIANGLES mode, which this class treats as the cone.
        return Game.draws().stream().filter(d -> d.mode().equals("TRIANGLES")).findFirst().orElseThrow();
    }

    @Test
    void aConeInThirdPersonOnlyInItsColourModes() {
        Game.start();
        Game.enable("Hat", "Hat Enabled");
        // In the default first-person view nothing is drawn.
        assertTrue(Game.draws().isEmpty());
        Game.run("camera third", "tick");
        FrameLog.Draw hat = hat();
        // The plain cone has 32 * 9 = 288 vertices.
        assertEquals(32 * 9, hat.vertices().size());
        assertEquals(0xFF00FFB2, hat.colors().get(0));
        // The cone's tip stands Height (0.30) above the top of the player's box; the camera is at eye height.
        assertEquals(64 + 1.8f + 0.3f, hat.vertices().get(2).y + 65.62f, 0.01f);

        Game.run("key RIGHT_SHIFT");
        Game.click("Hat");
        Game.cycleTo("Color Mode", "Rainbow");
        int rainbow = hat().colors().get(0);
        // A Rainbow colour is a fully saturated hue, so its largest channel is 255 and its
        // smallest is 0.
        assertTrue(Math.max(rainbow >> 16 & 0xFF, Math.max(rainbow >> 8 & 0xFF, rainbow & 0xFF)) == 255
                && Math.min(rainbow >> 16 & 0xFF, Math.min(rainbow >> 8 & 0xFF, rainbow & 0xFF)) == 0);
        Game.cycleTo("Color Mode", "Dual");
        int dual = hat().colors().get(0);
        // Dual keeps green and blue at or above 0x55, with blue no higher than 0xB2.
        assertTrue((dual >> 8 & 0xFF) >= 0x55 && (dual & 0xFF) >= 0x55 && (dual & 0xFF) <= 0xB2);

        Game.click("Stripes:");
        Game.clickAt(Game.widget("Opacity"), 0.5);
        hat = hat();
        // Stripes add 3 * 8 * 6 = 144 vertices to the 288. Opacity clicked at its middle gives an
        // alpha of about 127 and turns blending on.
        assertEquals(32 * 9 + 3 * 8 * 6, hat.vertices().size());
        assertEquals(127, hat.colors().get(0) >>> 24, 1);
        assertTrue(hat.blend());
    }
}
