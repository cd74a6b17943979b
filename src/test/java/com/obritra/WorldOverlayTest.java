package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Jobs 21 to 23: chunk borders, hitboxes and ore glow. */
class WorldOverlayTest {
    @Test
    void chunkBordersAreGreenPostsAroundTheFiveByFiveChunks() {
        Game.start();
        Game.enable("Visuals", "Chunk Borders");
        FrameLog.Draw borders = Game.draws().get(0);
        assertEquals(25 * 8, borders.vertices().size());
        assertEquals(List.of(0xFF00FF00), borders.colors().stream().distinct().toList());
        assertTrue(borders.vertices().stream().anyMatch(v -> v.x == -32.5f && v.z == -32.5f));
    }
}
