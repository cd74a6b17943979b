/*
 * Checks preset export and import. A saved and exported preset becomes a ZIP named after the
 * preset field, and importing reads the archive named in the field back into VisualsConfig. It
 * also checks that an archive entry pointing outside the folder is skipped and that an absent
 * archive changes nothing.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** Job 6: presets go to ZIP archives and come back from the one named in the preset field. */
class ExportImportTest {
    @Test
    void importsTheArchiveNamedInTheField() throws Exception {
        Game.start();
        Game.turnOn("Combat", "Hit Color");
        Game.presetName("one");
        Game.click("Сохранить");
        // Export follows "Сохранить", so it packs the preset just saved under the name in the
        // field.
        Game.click("Экспорт");
        // Hit Color is turned off here so that preset two differs from preset one.
        Game.click("Hit Color:");
        Game.presetName("two");
        Game.click("Сохранить");
        Game.click("Экспорт");
        // The archive's first entry is named preset.json, whatever the preset is called.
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

    @Test
    void anEntryLeavingThePresetFolderIsSkippedAndNoArchiveDoesNothing() throws Exception {
        Game.start();
        // Builds an archive by hand. Its first entry climbs out of the folder with ../, and its
        // second is a valid preset.json that turns killEffect on.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Game.PRESETS.resolve("odd.zip").toFile()))) {
            zip.putNextEntry(new ZipEntry("../escaped.json"));
            zip.write("{}".getBytes());
            zip.putNextEntry(new ZipEntry("preset.json"));
            zip.write("{\"killEffect\": true}".getBytes());
        }
        Game.run("key RIGHT_SHIFT");
        Game.presetName("absent");
        // Importing a name that has no archive must leave killEffect false and must not fail.
        Game.click("Импорт");
        assertFalse(ObriTra.VisualsConfig.killEffect);
        Game.presetName("odd");
        Game.click("Импорт");
        assertTrue(ObriTra.VisualsConfig.killEffect);
        // The ../ entry would land at config/obritra/escaped.json. It must not be written, while
        // preset.json from the same archive is still applied.
        assertFalse(Files.exists(Game.CONFIG.resolve("obritra/escaped.json")));
    }
}
