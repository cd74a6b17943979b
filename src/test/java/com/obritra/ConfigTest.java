/*
 * Checks that properties passed to Game.start are read into VisualsConfig, with keys not given
 * left at their defaults. It also checks that a menu change is written to obritra.properties and
 * survives a reload.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 1 and the rules under job 3: the config is read at client setup and saved on each change. */
class ConfigTest {
    @Test
    void aGivenConfigIsReadAndWhatTheMenuSavesIsReadBack() throws Exception {
        // The given lines reach the file only if this is the JVM's first Game.start, because Game
        // writes them only while it empties the folder.
        Game.start("targetESP=true", "espRange=7.5");
        assertTrue(ObriTra.VisualsConfig.targetESP);
        assertEquals(7.5f, ObriTra.VisualsConfig.espRange);
        assertEquals(0xFFB2, ObriTra.VisualsConfig.mainColor);
        assertEquals(3000, ObriTra.VisualsConfig.espHoldTime);

        Game.turnOn("Visuals", "Hitboxes");
        Game.clickAt(Game.widget("Glow Intensity"), 0.5);
        assertTrue(Files.readString(Game.CONFIG.resolve("obritra.properties")).contains("hitboxes=true"));
        float intensity = ObriTra.VisualsConfig.oreGlowIntensity;
        // Both fields are cleared first, which proves that load() restores them from the file
        // rather than keeping the values in memory.
        ObriTra.VisualsConfig.hitboxes = false;
        ObriTra.VisualsConfig.oreGlowIntensity = 0.0f;
        ObriTra.VisualsConfig.load();
        assertTrue(ObriTra.VisualsConfig.hitboxes);
        assertEquals(intensity, ObriTra.VisualsConfig.oreGlowIntensity);
    }
}
