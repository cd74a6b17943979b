package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 1: the config is read at client setup; a missing key takes its default. */
class StartTest {
    @Test
    void aMissingMainColorTakesTheFieldDefault() {
        Game.start("targetESP=true");
        assertTrue(ObriTra.VisualsConfig.targetESP);
        assertEquals(0xFFB2, ObriTra.VisualsConfig.mainColor);
    }
}
