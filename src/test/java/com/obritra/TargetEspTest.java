package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 9: the ESP marks the entity under the crosshair and holds it for ESP Hold Time. */
class TargetEspTest {
    @Test
    void aHoldOverThreeSecondsHolds() throws Exception {
        Game.start();
        Game.turnOn("Visuals", "Target ESP");
        Game.clickAt(Game.widget("ESP Hold Time"), 0.99);
        Game.run("key ESCAPE");
        Game.run("spawn cow 0.5 64 2.5", "look 2", "tick 2", "turn 180 0", "tick");
        Thread.sleep(3300);
        Game.run("tick");
        assertEquals(1, Game.draws().size());
    }
}
