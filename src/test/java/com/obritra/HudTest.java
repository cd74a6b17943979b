/*
 * Checks two HUD overlays by their logged fills. The keystroke grid lights the keys being held,
 * and the sniper dot appears only while a bow or crossbow is held.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 17 and 18: the keystroke grid and the sniper dot. */
class HudTest {
    @Test
    void heldKeysAreLit() {
        Game.start();
        Game.enable("Player", "Keystrokes");
        Game.run("key W press", "key SPACE press");
        // Held W and Space draw in #88FFFFFF. The unheld cell at 10,482 stays #88000000.
        assertTrue(Game.frame().containsAll(java.util.List.of("fill 32.0 460.0 52.0 480.0 #88FFFFFF",
                "fill 32.0 514.0 82.0 534.0 #88FFFFFF", "fill 10.0 482.0 30.0 502.0 #88000000")));
        Game.run("key W release");
        // Releasing W returns its cell to the dark fill.
        assertTrue(Game.frame().contains("fill 32.0 460.0 52.0 480.0 #88000000"));
    }

    @Test
    void theDotShowsOnlyWithABowOrCrossbow() {
        Game.start();
        Game.enable("Player", "Sniper Dot");
        for (String item : new String[] {"bow", "crossbow"}) {
            Game.run("hold " + item);
            // Four red fills surround a white 2 by 2 fill at the centre of the 960 by 540 screen,
            // spanning 479 to 481 and 269 to 271.
            assertEquals(4, Game.frame().stream().filter(l -> l.endsWith("#FFFF0000")).count());
            assertTrue(Game.frame().contains("fill 479.0 269.0 481.0 271.0 #FFFFFFFF"));
        }
        Game.run("hold snowball");
        // A snowball is neither item, so no red fill is drawn.
        assertTrue(Game.frame().stream().noneMatch(l -> l.endsWith("#FFFF0000")));
    }
}
