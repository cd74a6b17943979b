// Stand-in for Minecraft 1.21.1's Zombie: a hostile mob with 20 health and 2 armour.
package net.minecraft.world.entity.monster;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

public class Zombie extends LivingEntity implements Enemy {
    public Zombie(ClientLevel level) { super(level, "Zombie", 0.6f, 1.95f, 20.0f, 2); }
}
