/*
 * Checks the target ESP. Marks are drawn for entities the crosshair has rested on, coloured by
 * kind and drawn in eight modes. A mark is held after looking away for ESP Hold Time, dropped
 * beyond ESP Range, and drawn through walls only when that row is on.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Job 9: the ESP marks the entities under the crosshair by kind, in range, for ESP Hold Time. */
class TargetEspTest {
    @Test
    void aHoldOverThreeSecondsHolds() throws Exception {
        Game.start();
        Game.turnOn("Visuals", "Target ESP");
        // Clicking near the right end sets a hold time above the default 3000 ms. The mark must
        // then outlast a 3.3 s wait after turning away.
        Game.clickAt(Game.widget("ESP Hold Time"), 0.99);
        Game.run("key ESCAPE");
        // Two ticks looking at the cow mark it, and turning 180 degrees takes it out of the
        // crosshair.
        Game.run("look " + Game.spawn("cow 0.5 64 2.5"), "tick 2", "turn 180 0", "tick");
        Thread.sleep(3300);
        Game.run("tick");
        assertEquals(1, Game.draws().size());
    }

    @Test
    void eachModeDrawsItsLinesColouredByKind() {
        Game.start();
        Game.turnOn("Visuals", "Target ESP");
        Game.run("key ESCAPE");
        for (String entity : new String[] {"player 0.5 64 2.5", "zombie 2.5 64 0.5", "cow -2.5 64 0.5", "cow 0.5 64 -2.5"}) {
            Game.run("look " + Game.spawn(entity), "tick 2");
        }
        // A player, a zombie and two cows give exactly three colours, one per kind.
        assertEquals(Set.of(0xFFFF3333, 0xFFFF7F00, 0xFF33FF33), Set.copyOf(Game.draws().get(0).colors()));

        Game.turnOn("Visuals", "Target ESP");
        List<Integer> counts = new ArrayList<>();
        for (String mode : new String[] {"Circle", "Box", "Ghost", "Star", "Sword", "Marker", "Saw", "Health Bar"}) {
            Game.cycleTo("ESP Mode", mode);
            // Counts the cows' green vertices in each mode.
            counts.add((int) Game.draws().get(0).colors().stream().filter(c -> (c & 0xFFFFFF) == 0x33FF33).count());
        }
        // Per green entity (cows held from earlier tests count too); the health bar has its own colours.
        int cows = counts.get(1) / 24;
        assertTrue(cows >= 2);
        assertEquals(List.of(40, 24, 8, 20, 4, 6, 20, 0).stream().map(n -> n * cows).toList(), counts);
    }

    @Test
    void onlyWithinRangeAndThroughWallsWhenSet() {
        Game.start();
        Game.turnOn("Visuals", "Target ESP");
        Game.run("key ESCAPE", "look " + Game.spawn("zombie 0.5 64 2.5"), "tick 2");
        // By default the marks draw with the depth test on. ESP Through Walls turns it off.
        assertTrue(Game.draws().get(0).depthTest());
        Game.turnOn("Visuals", "ESP Through Walls");
        assertFalse(Game.draws().get(0).depthTest());
        // At z -20 the zombie at z 2.5 is 22.5 blocks away, beyond the default range of 10.
        Game.run("key ESCAPE", "tp 0.5 64 -20", "tick");
        assertTrue(Game.draws().isEmpty());
    }
}
