/*
 * Checks three world overlays through the draws recorded for one frame: posts around the 5 by 5
 * chunks, outlines round entities coloured by kind, and pulsing outlines round nearby ores. Each
 * test starts a fresh game, builds its scene with text commands, enables one visual and asserts on
 * vertex counts, ARGB colours and positions.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Jobs 21 to 23: chunk borders, hitboxes and ore glow. */
class WorldOverlayTest {
    @Test
    void chunkBordersAreGreenPostsAroundTheFiveByFiveChunks() {
        Game.start();
        Game.enable("Visuals", "Chunk Borders");
        FrameLog.Draw borders = Game.draws().get(0);
        // Twenty-five chunks at 8 vertices each give 200.
        assertEquals(25 * 8, borders.vertices().size());
        assertEquals(List.of(0xFF00FF00), borders.colors().stream().distinct().toList());
        // On x, −32.5 is the chunk line at −32, two 16-block chunks below 0, less the eye's 0.5
        // noted in the Ore Glow test.
        assertTrue(borders.vertices().stream().anyMatch(v -> v.x == -32.5f && v.z == -32.5f));
    }

    @Test
    void hitboxesOfVisibleEntitiesWithin30BlocksColouredByKind() {
        Game.start();
        Game.run("spawn zombie 0.5 64 5.5", "spawn player -4.5 64 0.5", "spawn item 0.5 64 3.5");
        // The zombie at x 5.5 sits behind the stone at x 3 and the one at z 40.5 lies past 30
        // blocks, so only the first three entities get boxes.
        Game.run("spawn zombie 5.5 64 0.5", "block 3 65 0 stone", "spawn zombie 0.5 64 40.5");
        Game.enable("Visuals", "Hitboxes");
        List<FrameLog.Draw> draws = Game.draws();
        // The hitboxes are taken as the frame's last draw.
        FrameLog.Draw boxes = draws.get(draws.size() - 1);
        assertEquals(3 * 24, boxes.vertices().size());
        assertEquals(Set.of(0xFFFF7F7F, 0xFFFF00FF, 0xFF7F7F7F), Set.copyOf(boxes.colors()));
    }

    @Test
    void oresNearbyGlowInTheirColours() {
        Game.start();
        Game.run("block 2 64 2 diamond_ore", "block 3 56 3 gold_ore", "block 30 64 0 emerald_ore", "block 0 50 0 coal_ore");
        Game.enable("Visuals", "Ore Glow");
        FrameLog.Draw glow = Game.draws().get(0);
        assertEquals(2 * 24, glow.vertices().size());
        assertEquals(Set.of(0x3CB4FF, 0xFFDC28), glow.colors().stream().map(c -> c & 0xFFFFFF).collect(Collectors.toSet()));
        // With intensity 0.9 the pulse must keep alpha between (int)(0.54 × 255) = 137 and
        // (int)(0.9 × 255) = 229.
        assertTrue(glow.colors().stream().allMatch(c -> c >>> 24 >= (int) (0.9f * 0.6f * 255) && c >>> 24 <= (int) (0.9f * 255)));
        // The outline is inflated by Glow Thickness (0.3), camera-relative to the eye at x 0.5.
        assertEquals(2 - 0.3f - 0.5f, (float) glow.vertices().stream().mapToDouble(v -> v.x).min().orElseThrow(), 0.001f);
    }

    @Test
    void oreGlowAtTheHighestIntensityNeverWrapsItsAlpha() {
        Game.start();
        for (int i = 0; i < 16; i++) Game.run("block " + (i - 8) + " 60 " + (i % 4 + 2) + " diamond_ore");
        Game.turnOn("Visuals", "Ore Glow");
        AbstractWidget intensity = Game.widget("Glow Intensity");
        Game.clickAt(intensity, 0.5);
        // Dragging 50 px past the slider's right edge clamps it at its top, which the next line
        // expects to be 1.2.
        Game.run("drag " + (intensity.getX() + intensity.getWidth() + 50) + " " + intensity.getY(), "key ESCAPE");
        assertEquals(1.2f, ObriTra.VisualsConfig.oreGlowIntensity);
        // The 16 ores' pulse phases spread round the circle; 1.2 × 0.6 is the lowest alpha, 0xB7.
        assertTrue(Game.draws().get(0).colors().stream().allMatch(c -> c >>> 24 >= 0xB7));
    }
}
