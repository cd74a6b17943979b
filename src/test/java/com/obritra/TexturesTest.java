/*
 * Checks trail and hit-particle textures. A PNG placed in custom_trails or custom_hitparticles and
 * picked in the menu becomes the draw's texture, and built-in styles use textures under the
 * obritra namespace. Trail and particle quads are told apart by their depth test.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.client.main.FrameLog;
import org.junit.jupiter.api.Test;

/** Jobs 7, 11 and 24: trail and hit-particle styles, and custom PNGs picked in the menu. */
class TexturesTest {
    private static void png(String folder, String name) throws Exception {
        // Writes a blank 4 by 4 ARGB PNG into config/obritra/<folder>, a folder that client setup
        // creates.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", new File("config/obritra/" + folder, name));
    }

    /** Trails draw with the depth test on, hit particles with it off. */
    private static FrameLog.Draw quads(boolean depthTest) {
        return Game.draws().stream().filter(d -> d.mode().equals("QUADS") && d.depthTest() == depthTest).findFirst().orElseThrow();
    }

    @Test
    void aChosenCustomTrailIsTheTrailTexture() throws Exception {
        Game.start();
        png("custom_trails", "My Glow.png");
        Game.turnOn("Trails", "Trails");
        Game.cycleTo("Trail Style", "Custom");
        // The tick lets the menu list the new file before its row is clicked.
        Game.run("tick");
        Game.click("My Glow");
        // Moving one block gives the trail a segment to draw.
        Game.run("key ESCAPE", "tick", "tp 1.5 64 0.5", "tick");
        FrameLog.Draw trail = quads(true);
        // The resource id lowercases the file name and turns its space into an underscore.
        assertEquals("obritra:custom_trails/my_glow.png", trail.texture());
        assertEquals(8, trail.vertices().size());
        // No "missing texture" line means the picked PNG was found under that id.
        assertFalse(FrameLog.lines().stream().anyMatch(l -> l.startsWith("missing texture")));
    }

    @Test
    void particleStylesPickTheirTextures() throws Exception {
        Game.start();
        png("custom_hitparticles", "spark2.png");
        Game.turnOn("Combat", "Hit Particles");
        Game.cycleTo("Particle Style", "Star");
        Game.run("key ESCAPE", "attack " + Game.spawn("cow 0.5 64 2.5") + " 1");
        FrameLog.Draw star = quads(false);
        assertEquals("position_tex_color", star.shader());
        assertEquals("obritra:textures/trails/star.png", star.texture());
        // Star particles draw 32 vertices textured through position_tex_color.
        assertEquals(32, star.vertices().size());

        Game.run("key RIGHT_SHIFT");
        Game.cycleTo("Particle Style", "Custom");
        Game.run("key ESCAPE");
        // Custom with no file picked draws with position_color, without a texture.
        assertEquals("position_color", quads(false).shader());

        Game.run("key RIGHT_SHIFT", "tick");
        Game.click("spark2.png");
        Game.run("key ESCAPE");
        // The name spark2.png is kept unchanged in the id.
        assertEquals("obritra:custom_hitparticles/spark2.png", quads(false).texture());
        assertFalse(FrameLog.lines().stream().anyMatch(l -> l.startsWith("missing texture")));
    }
}
