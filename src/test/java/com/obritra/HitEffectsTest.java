package com.obritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        Game.run("spawn zombie 0.5 64 2.5", "attack 2 5");
        String text = Game.frame().stream().filter(l -> l.startsWith("text3d \"5.0\"") && l.endsWith("FFFFFF"))
                .findFirst().orElseThrow();
        Matcher at = Pattern.compile("at \\((\\S+), (\\S+), (\\S+)\\)").matcher(text);
        assertTrue(at.find());
        // Camera-relative: the camera is at the player's eye, (0.5, 65.62, 0.5).
        assertEquals(0.0, Double.parseDouble(at.group(1)), 0.5);
        assertEquals(64 + 0.8 - 65.62, Double.parseDouble(at.group(2)), 0.2);
        assertEquals(2.0, Double.parseDouble(at.group(3)), 0.5);
    }

    @Test
    void hitColourTintsTheEntityFor300Ms() throws Exception {
        Minecraft mc = Game.start();
        Game.enable("Combat", "Hit Color");
        LivingEntity zombie = (LivingEntity) mc.level.getEntity(Integer.parseInt(Game.run("spawn zombie 0.5 64 2.5").split(" ")[2]));
        assertEquals(0xFFFFFFFF, ObriTra.HitColorRenderer.getColorForEntity(zombie));
        Game.run("attack " + zombie.getId() + " 2");
        assertEquals(0xFF0000, ObriTra.HitColorRenderer.getColorForEntity(zombie));
        Thread.sleep(350);
        assertEquals(0xFFFFFFFF, ObriTra.HitColorRenderer.getColorForEntity(zombie));
    }
}
