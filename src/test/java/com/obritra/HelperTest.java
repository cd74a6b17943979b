/*
 * Checks the two helper lines drawn from the player to another player spawned three blocks away
 * along x. The Funtime line is a solid green segment, and the Spykitime line is blue and made of
 * more vertices.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Jobs 26 and 27: a line to the nearest other player within 15 blocks. */
class HelperTest {
    @Test
    void funtimeDrawsAGreenLineEyeToEye() {
        Game.start();
        Game.run("spawn player 3.5 64 0.5");
        Game.enable("Player", "Funtime Helper");
        FrameLog.Draw line = Game.draws().get(0);
        assertEquals(2, line.vertices().size());
        // The end point is relative to the camera, so a player at x 3.5 seen from x 0.5 gives x =
        // 3.0.
        assertEquals(3.0f, line.vertices().get(1).x, 0.001f);
        assertEquals(List.of(0xFF00FF00), line.colors().stream().distinct().toList());
    }

    @Test
    void spykitimeDrawsABlueDashedLine() {
        Game.start();
        Game.run("spawn player 3.5 64 0.5");
        Game.enable("Player", "Spykitime Helper");
        FrameLog.Draw line = Game.draws().stream().filter(d -> d.colors().contains(0xFF0000FF)).findFirst().orElseThrow();
        // The dashed line has 12 vertices, where the solid line has 2.
        assertEquals(12, line.vertices().size());
        assertEquals(List.of(0xFF0000FF), line.colors().stream().distinct().toList());
    }
}
