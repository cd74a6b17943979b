package com.obritra;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class MenuTest {
    @Test
    void rightShiftOpensTheMenu() {
        Minecraft mc = Game.start();
        Game.run("key RIGHT_SHIFT");
        assertInstanceOf(ObriTra.VisualMenuScreen.class, mc.screen);
    }
}
