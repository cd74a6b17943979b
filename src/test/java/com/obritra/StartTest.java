/*
 * Checks that a start with no config file writes the default properties and creates the presets,
 * custom_trails and custom_hitparticles folders under config/obritra.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 1: with no config, client setup writes the defaults and makes the mod's folders. */
class StartTest {
    @Test
    void aFirstStartWritesTheDefaultsAndTheFolders() throws Exception {
        Game.start();
        String config = Files.readString(Game.CONFIG.resolve("obritra.properties"));
        // mainColor is saved in decimal, so 0xFFB2 appears as 65458.
        assertTrue(config.contains("targetESP=false") && config.contains("mainColor=65458") && config.contains("espRange=10.0"));
        for (String folder : new String[] {"presets", "custom_trails", "custom_hitparticles"}) {
            assertTrue(Files.isDirectory(Game.CONFIG.resolve("obritra").resolve(folder)));
        }
    }
}
