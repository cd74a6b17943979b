/*
 * Checks presets as JSON files in the presets folder. A preset is saved under the name typed in
 * the field, listed as a clickable row, copied into the field when its row is picked, and loaded
 * into VisualsConfig and the properties file. Names containing .json, empty names, keys a preset
 * lacks and names with no file are covered too.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;

/** Job 5: presets are saved under the typed name, listed, picked and loaded. */
class PresetTest {
    private static String field() {
        // Reads the text of the screen's first EditBox, the preset field.
        return ((EditBox) Minecraft.getInstance().screen.children().stream()
                .filter(w -> w instanceof EditBox).findFirst().orElseThrow()).getValue();
    }

    @Test
    void savesPicksAndLoadsTwoPresets() throws Exception {
        Game.start();
        Game.turnOn("Combat", "Hit Color");
        Game.presetName("pvp");
        Game.click("Сохранить");
        Game.click("Hit Color:");
        Game.presetName("calm");
        Game.click("Сохранить");
        // Each file records hitColor as it stood when saved: true for pvp, and false for calm
        // after the toggle.
        assertTrue(Files.readString(Game.PRESETS.resolve("pvp.json")).contains("\"hitColor\": true"));
        assertTrue(Files.readString(Game.PRESETS.resolve("calm.json")).contains("\"hitColor\": false"));

        // The label is matched with a leading space, the way preset rows show their names.
        Game.click(" pvp");
        Game.run("tick");
        assertEquals("pvp", field());
        Game.click("Загрузить");
        assertTrue(ObriTra.VisualsConfig.hitColor);
        // Loading also saves, so the properties file holds the loaded value.
        assertTrue(Files.readString(Game.CONFIG.resolve("obritra.properties")).contains("hitColor=true"));
    }

    @Test
    void aNameWithJsonInItIsListedWhole() {
        Game.start();
        Game.run("key RIGHT_SHIFT");
        // The listed row must show the whole name a.json, not a name with .json cut out of it.
        Game.presetName("a.json");
        Game.click("Сохранить");
        Game.run("tick");
        Game.click(" a.json");
        Game.run("tick");
        assertEquals("a.json", field());
    }

    @Test
    void anEmptyNameSavesNothing() {
        Game.start();
        Game.run("key RIGHT_SHIFT");
        Game.presetName("");
        Game.click("Сохранить");
        // An empty name must not create a file called .json.
        assertFalse(Files.exists(Game.PRESETS.resolve(".json")));
    }

    @Test
    void loadResetsKeysThePresetLacksAndAMissingPresetChangesNothing() throws Exception {
        Game.start();
        // Written straight to the folder made at client setup, this preset holds only hitColor.
        Files.writeString(Game.PRESETS.resolve("bare.json"), "{\"hitColor\": true}");
        Game.turnOn("Visuals", "Target ESP");
        Game.presetName("nothere");
        // Loading a name with no file leaves targetESP on.
        Game.click("Загрузить");
        assertTrue(ObriTra.VisualsConfig.targetESP);
        Game.presetName("bare");
        Game.click("Загрузить");
        assertTrue(ObriTra.VisualsConfig.hitColor);
        // Loading bare turns targetESP off, so keys a preset lacks return to their defaults rather
        // than keeping their current values.
        assertFalse(ObriTra.VisualsConfig.targetESP);
    }
}
