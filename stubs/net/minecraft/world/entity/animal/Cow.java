// Stand-in for Minecraft 1.21.1's Cow: a passive mob with 10 health.
package net.minecraft.world.entity.animal;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

public class Cow extends LivingEntity {
    public Cow(ClientLevel level) { super(level, "Cow", 0.9f, 1.4f, 10.0f, 0); }
}
