/*
 * Checks the menu's key binding and that opening the menu hides HUD overlays. The keystroke grid's
 * W label is used as the sign that the HUD is drawn.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** Job 2: the menu opens with Right Shift, and HUD overlays stay hidden while it is open. */
class MenuTest {
    private static boolean keyGridShown() {
        return Game.frame().stream().anyMatch(l -> l.startsWith("text \"W\""));
    }

    @Test
    void rightShiftOpensTheMenu() {
        Minecraft mc = Game.start();
        // The mod's binding is expected first in the options' key list.
        KeyMapping key = mc.options.keyMappings.get(0);
        assertEquals("key.obritra.openmenu", key.getName());
        assertEquals("category.obritra", key.getCategory());
        Game.run("key RIGHT_SHIFT");
        assertInstanceOf(ObriTra.VisualMenuScreen.class, mc.screen);
    }

    @Test
    void hudIsHiddenOnlyWhileTheMenuIsOpen() {
        Game.start();
        Game.enable("Player", "Keystrokes");
        assertTrue(keyGridShown());
        Game.run("key RIGHT_SHIFT");
        assertFalse(keyGridShown());
        // Closing with the "Закрыть" button must bring the grid back.
        Game.click("Закрыть");
        assertTrue(keyGridShown());
    }
}
