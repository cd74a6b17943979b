package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/** Job 6: presets go to ZIP archives and come back from the one named in the preset field. */
class ExportImportTest {
    @Test
    void importsTheArchiveNamedInTheField() throws Exception {
        Game.start();
        Game.turnOn("Combat", "Hit Color");
        Game.presetName("one");
        Game.click("Сохранить");
        Game.click("Экспорт");
        Game.click("Hit Color:");
        Game.presetName("two");
        Game.click("Сохранить");
        Game.click("Экспорт");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(Game.PRESETS.resolve("one.zip").toFile()))) {
            assertEquals("preset.json", zip.getNextEntry().getName());
        }

        Game.presetName("one");
        Game.click("Импорт");
        assertTrue(ObriTra.VisualsConfig.hitColor);
        Game.presetName("two");
        Game.click("Импорт");
        assertFalse(ObriTra.VisualsConfig.hitColor);
    }
}
