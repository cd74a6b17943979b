/*
 * Checks what combat effects draw after attack commands: damage numbers placed above the target
 * and coloured by tier, the 300 ms hit tint, hit particles, the three-second combo counter, the
 * red flash on falling hits and the kill flash with its text. Results are read from the logged
 * frame lines and draws. Effects timed in milliseconds are waited out with Thread.sleep, and the
 * flashes with tick commands.
 */
package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Jobs 10 to 15: what a hit or a kill shows. */
class HitEffectsTest {
    @Test
    void damageNumberRisesFromTheEntity() {
        Game.start();
        Game.enable("Combat", "Damage Numbers");
        Game.run("attack " + Game.spawn("zombie 0.5 64 2.5") + " 5");
        // Finds the text line for a 5.0 damage number drawn in the lowest tier's white.
        String text = Game.frame().stream().filter(l -> l.startsWith("text3d \"5.0\"") && l.endsWith("FFFFFF"))
                .findFirst().orElseThrow();
        Matcher at = Pattern.compile("at \\((\\S+), (\\S+), (\\S+)\\)").matcher(text);
        assertTrue(at.find());
        // Camera-relative: the camera is at the player's eye, (0.5, 65.62, 0.5).
        assertEquals(0.0, Double.parseDouble(at.group(1)), 0.5);
        // The number sits about 0.8 above the zombie's feet at y 64. Relative to the eye at 65.62
        // that is about -0.82.
        assertEquals(64 + 0.8 - 65.62, Double.parseDouble(at.group(2)), 0.2);
        assertEquals(2.0, Double.parseDouble(at.group(3)), 0.5);
    }

    @Test
    void hitColourTintsTheEntityFor300Ms() throws Exception {
        Minecraft mc = Game.start();
        Game.enable("Combat", "Hit Color");
        LivingEntity zombie = (LivingEntity) mc.level.getEntity(Game.spawn("zombie 0.5 64 2.5"));
        // With no hit the colour is opaque white, 0xFFFFFFFF. Just after a hit it is 0xFF0000, and
        // the renderer mixin takes only its low 24 bits, keeping the model's own alpha.
        assertEquals(0xFFFFFFFF, ObriTra.HitColorRenderer.getColorForEntity(zombie));
        Game.run("attack " + zombie.getId() + " 2");
        assertEquals(0xFF0000, ObriTra.HitColorRenderer.getColorForEntity(zombie));
        // Sleeping 350 ms passes the 300 ms window, so the colour returns to white.
        Thread.sleep(350);
        assertEquals(0xFFFFFFFF, ObriTra.HitColorRenderer.getColorForEntity(zombie));
    }

    @Test
    void damageNumbersAreColouredByTier() {
        Game.start();
        Game.enable("Combat", "Damage Numbers");
        // Each damage value hits a fresh zombie, so every number is logged on its own.
        for (String damage : new String[] {"6.5", "12.5", "17.5", "22.5"}) Game.run("attack " + Game.spawn("zombie 0.5 64 2.5") + " " + damage);
        // A hit of 3.5 made while falling is expected in FF5555, a colour that none of the four
        // damage tiers uses.
        Game.run("falling on", "attack " + Game.spawn("zombie 0.5 64 2.5") + " 3.5", "falling off");
        List<String> frame = Game.frame();
        String[][] tiers = {{"6.5", "FFFFFF"}, {"12.5", "FFFF00"}, {"17.5", "FFAA00"}, {"22.5", "FF0000"}, {"3.5", "FF5555"}};
        for (String[] tier : tiers) {
            assertTrue(frame.stream().anyMatch(l -> l.startsWith("text3d \"" + tier[0] + "\"") && l.endsWith(tier[1])), tier[0]);
        }
    }

    @Test
    void eightHitParticlesLiveFor800Ms() throws Exception {
        Game.start();
        Game.enable("Combat", "Hit Particles");
        Game.run("attack " + Game.spawn("cow 0.5 64 2.5") + " 1");
        // Eight particles make 32 vertices, which is four per particle.
        assertEquals(32, Game.draws().get(0).vertices().size());
        Thread.sleep(850);
        assertTrue(Game.draws().isEmpty());
    }

    @Test
    void comboCountsHitsWithinThreeSeconds() throws Exception {
        Game.start();
        Game.enable("Combat", "Combo Counter");
        int zombie = Game.spawn("zombie 0.5 64 2.5");
        Game.run("attack " + zombie + " 1");
        // After 3.1 s with no hit, no counter text such as 2x is drawn. The next hit is then
        // expected to show 2x.
        Thread.sleep(3100);
        Game.run("tick");
        assertTrue(Game.frame().stream().noneMatch(l -> l.matches("text \"\\d+x\".*")));
        Game.run("attack " + zombie + " 1");
        // The exact line fixes the position of a count of 2, at scale 1.10 in orange.
        assertTrue(Game.frame().contains("text \"2x\" at 473.4 225.6 scale 1.10 #FFFFAA00"));
        for (int i = 0; i < 8; i++) Game.run("attack " + zombie + " 1");
        // Eight more hits bring the count to 10x, drawn larger at scale 1.50 and in red.
        assertTrue(Game.frame().stream().anyMatch(l -> l.startsWith("text \"10x\"") && l.endsWith("scale 1.50 #FFFF0000")));
    }

    @Test
    void aFallingHitFlashesRedAndFades() {
        Game.start();
        Game.enable("Combat", "Critical Hit Flash");
        int zombie = Game.spawn("zombie 0.5 64 2.5");
        Game.run("attack " + zombie + " 1");
        // A hit made on the ground draws no fill over the full 960 by 540 screen.
        assertTrue(Game.frame().stream().noneMatch(l -> l.startsWith("fill 0.0 0.0 960.0 540.0")));
        Game.run("falling on", "attack " + zombie + " 1", "falling off");
        // The flash starts at alpha 0x64 (100). After 20 ticks it is 0x23 (35), and 80 more ticks
        // remove it.
        assertTrue(Game.frame().contains("fill 0.0 0.0 960.0 540.0 #64FF0000"));
        Game.run("tick 20");
        assertTrue(Game.frame().contains("fill 0.0 0.0 960.0 540.0 #23FF0000"));
        Game.run("tick 80");
        assertTrue(Game.frame().stream().noneMatch(l -> l.startsWith("fill 0.0 0.0 960.0 540.0")));
    }

    @Test
    void aKillFlashesWithTextForHalfOfItsTwoAndAHalfSeconds() {
        Game.start();
        Game.enable("Combat", "Kill Effect");
        // Turned off so that the critical-hit flash's fill cannot be mistaken for the kill flash.
        ObriTra.VisualsConfig.criticalHitEffect = false;
        int cow = Game.spawn("cow 0.5 64 2.5");
        Game.run("attack " + cow + " 4");
        assertTrue(Game.frame().stream().noneMatch(l -> l.startsWith("fill 0.0 0.0 960.0 540.0")));
        // The first hit of 4 leaves the cow alive. This hit of 6 brings the total to the cow's 10
        // health and kills it.
        Game.run("attack " + cow + " 6");
        List<String> frame = Game.frame();
        // The kill flash starts at alpha 0xC8 (200), with the skull text at scale 2.00.
        assertTrue(frame.contains("fill 0.0 0.0 960.0 540.0 #C8FF0000"));
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"☠ KILL ☠\"") && l.contains("scale 2.00")));
        // Thirty ticks is past half of the 50-tick (2.5 s) effect, so the fill remains but the
        // text is gone. Twenty-one more ticks end the fill as well.
        Game.run("tick 30");
        frame = Game.frame();
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("fill 0.0 0.0 960.0 540.0")));
        assertTrue(frame.stream().noneMatch(l -> l.startsWith("text \"☠ KILL ☠\"")));
        Game.run("tick 21");
        assertTrue(Game.frame().stream().noneMatch(l -> l.startsWith("fill 0.0 0.0 960.0 540.0")));
    }
}
