/*
 * Checks the trail visual: with Trails on and the Dollar style chosen, moving the player lays
 * trail points, keeps at most 100 and draws them as quads with the dollar texture.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Job 24: trail points are recorded while the player moves, at most the 100 newest. */
class TrailsTest {
    @Test
    void walkingLaysFadingQuadsOfTheChosenStyle() {
        Game.start();
        Game.turnOn("Trails", "Trails");
        Game.cycleTo("Trail Style", "Dollar");
        Game.run("key ESCAPE", "tick", "tick");
        assertEquals(1, ObriTra.VisualsManager.trailPoints.size());
        // 120 steps of 0.2 end at x 0.5 + 120 × 0.2 = 24.5, the newest point at index 99; the 400
        // vertices below are then 100 four-corner quads.
        for (int i = 1; i <= 120; i++) Game.run("tp " + (0.5 + i * 0.2) + " 64 0.5", "tick");
        assertEquals(100, ObriTra.VisualsManager.trailPoints.size());
        assertEquals(24.5, ObriTra.VisualsManager.trailPoints.get(99).pos.x, 0.001);
        FrameLog.Draw trail = Game.draws().get(0);
        assertEquals("QUADS", trail.mode());
        assertEquals(400, trail.vertices().size());
        assertEquals("obritra:textures/trails/dollar.png", trail.texture());
    }
}
