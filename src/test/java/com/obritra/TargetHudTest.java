/*
 * Checks the panel for a living entity under the crosshair: its text rows, the width and colour of
 * its health bar, and one square per active effect. An item entity shows no panel.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 8: the panel for the living entity under the crosshair. */
class TargetHudTest {
    private static String healthBar(List<String> frame) {
        // The health bar is the fill starting at 10,22 that is not the dark #FF222222 track.
        return frame.stream().filter(l -> l.startsWith("fill 10.0 22.0 ") && !l.endsWith("#FF222222")).findFirst().orElseThrow();
    }

    @Test
    void panelShowsNameHealthArmourDistanceAndEffects() {
        Game.start();
        Game.enable("Combat", "Target HUD");
        int zombie = Game.spawn("zombie 0.5 64 2.5");
        Game.run("effect " + zombie + " FF0000", "effect " + zombie + " 00FF00", "look " + zombie, "tick");
        List<String> frame = Game.frame();
        for (String text : new String[] {"\"§lZombie\"", "\"20.0/20.0 ❤\"", "\"§7🛡 §f2\"", "\"§7📏 §f2.0m\""}) {
            assertTrue(frame.stream().anyMatch(l -> l.startsWith("text " + text)), text);
        }
        // Full health fills 130 px, from 10 to 140, in green.
        assertEquals("fill 10.0 22.0 140.0 30.0 #FF00FF00", healthBar(frame));
        // Effects stack downward as 16 px squares 2 px apart, each at alpha 0x88 in its effect's
        // colour.
        assertTrue(frame.contains("fill 120.0 45.0 136.0 61.0 #88FF0000"));
        assertTrue(frame.contains("fill 120.0 63.0 136.0 79.0 #8800FF00"));

        Game.run("attack " + zombie + " 10");
        // At 10 of 20 health the width halves to 65, ending at 75, in yellow.
        assertEquals("fill 10.0 22.0 75.0 30.0 #FFFFFF00", healthBar(Game.frame()));
        Game.run("attack " + zombie + " 5");
        // At 5 of 20 health, a quarter of 130 is 32.5, and the bar ends at 42.0 in red.
        assertEquals("fill 10.0 22.0 42.0 30.0 #FFFF0000", healthBar(Game.frame()));
    }

    @Test
    void nothingIsShownWithoutALivingEntityUnderTheCrosshair() {
        Game.start();
        Game.enable("Combat", "Target HUD");
        Game.run("look " + Game.spawn("item 0.5 64 1.5"), "tick");
        // The panel's gradient background at 8,8 is absent.
        assertTrue(Game.frame().stream().noneMatch(l -> l.startsWith("gradient 8.0 8.0")));
    }
}
