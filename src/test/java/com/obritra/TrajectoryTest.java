/*
 * Checks the projectile path overlay through the single draw a frame records: a drawn bow gives
 * white lines that fade, a thrown path ends at the first entity, and a crossbow shows a path only
 * when charged.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Job 20: the path of a drawn bow or a throwable, stopping at the first block or entity. */
class TrajectoryTest {
    /**
     * Fails the test unless the frame holds exactly one draw, so any extra or missing draw is
     * caught here.
     */
    private static FrameLog.Draw path() {
        List<FrameLog.Draw> draws = Game.draws();
        assertEquals(1, draws.size());
        return draws.get(0);
    }

    @Test
    void drawingABowShowsAFadingPath() {
        Game.start();
        Game.enable("Visuals", "Projectile Trajectory");
        Game.run("hold bow", "mouse right press", "tick 10");
        FrameLog.Draw path = path();
        assertEquals("DEBUG_LINES", path.mode());
        assertEquals(0xFFFFFF, path.colors().get(0) & 0xFFFFFF);
        // The alpha byte, taken with >>> 24, must be higher at the first vertex than at the last,
        // so the path fades along its length.
        assertTrue(path.colors().get(0) >>> 24 > path.colors().get(path.colors().size() - 1) >>> 24);
    }

    @Test
    void thePathStopsInTheFirstEntity() {
        Game.start();
        Game.enable("Visuals", "Projectile Trajectory");
        Game.run("spawn zombie 0.5 64 4.5", "hold snowball", "tick");
        // The largest recorded z must be 4.5, where the zombie stands, so the path stops there
        // instead of running on past it.
        float farthest = (float) path().vertices().stream().mapToDouble(v -> v.z).max().orElseThrow();
        assertEquals(4.5f, farthest, 0.01f);
    }

    @Test
    void onlyALoadedCrossbowShowsAPath() {
        Game.start();
        Game.enable("Visuals", "Projectile Trajectory");
        Game.run("hold crossbow", "tick");
        assertTrue(Game.draws().isEmpty());
        Game.run("hold charged_crossbow", "tick");
        assertEquals("DEBUG_LINES", path().mode());
    }
}
