/*
 * Checks that menu rows, sliders, column scrolling and colour-channel sliders change
 * VisualsConfig. It also checks that each change is saved to obritra.properties straight away.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: menu rows change settings and save them at once. */
class SettingsTest {
    @Test
    void rowsAndSlidersChangeAndSaveSettings() throws Exception {
        Game.start();
        Game.run("key RIGHT_SHIFT");
        Game.click("Visuals");
        Game.click("Ore Glow:");
        Game.click("ESP Mode:");
        // Clicking the left edge of ESP Range sets it to 5.0.
        Game.clickAt(Game.widget("ESP Range"), 0.0);
        assertEquals(5.0f, ObriTra.VisualsConfig.espRange);
        // Dragging to x 485 carries the slider to 30.0. The row clicks made before it have already
        // applied oreGlow and espMode.
        Game.run("drag 485 101");
        assertTrue(ObriTra.VisualsConfig.oreGlow);
        assertEquals(1, ObriTra.VisualsConfig.espMode);
        assertEquals(30.0f, ObriTra.VisualsConfig.espRange);
        String config = Files.readString(Game.CONFIG.resolve("obritra.properties"));
        assertTrue(config.contains("oreGlow=true") && config.contains("espMode=1") && config.contains("espRange=30.0"));
    }

    @Test
    void theSettingsColumnScrollsWithinItsContent() {
        Game.start();
        Game.run("key RIGHT_SHIFT");
        Game.click("Hat");
        int top = Game.widget("Hat Enabled").getY();
        // Scrolling at x 120 does not move the settings column.
        Game.run("scroll 120 200 -5");
        assertEquals(top, Game.widget("Hat Enabled").getY());
        Game.run("scroll 300 200 -1");
        // One notch down shifts the column by 15, and five more stop at 25 in total. Nine notches
        // up clamp it back to the top.
        assertEquals(top - 15, Game.widget("Hat Enabled").getY());
        Game.run("scroll 300 200 -5");
        assertEquals(top - 25, Game.widget("Hat Enabled").getY());
        Game.run("scroll 300 200 9");
        assertEquals(top, Game.widget("Hat Enabled").getY());
    }

    @Test
    void aColourChannelChangesAloneAndIsSaved() throws Exception {
        Game.start();
        Game.run("key RIGHT_SHIFT");
        Game.click("Combat");
        Game.click("Hit Color Value");
        // The middle of G sets green to 0x7F, leaving red at 0xFF and blue at 0.
        Game.clickAt(Game.widget("G:"), 0.5);
        assertEquals(0xFF7F00, ObriTra.VisualsConfig.hitColorValue);
        Game.clickAt(Game.widget("B:"), 0.0);
        // B is pressed at its left edge and dragged to x 385, which sets blue to 0x7F while red
        // and green stay the same.
        Game.run("drag 385 155");
        assertEquals(0xFF7F7F, ObriTra.VisualsConfig.hitColorValue);
        Game.click("Назад");
        // Finding the Hit Color row proves that "Назад" returned to the Combat rows.
        Game.widget("Hit Color:");
        // The colour is saved in decimal, so 0xFF7F7F is written as 16744319.
        assertTrue(Files.readString(Game.CONFIG.resolve("obritra.properties")).contains("hitColorValue=" + 0xFF7F7F));
    }
}
