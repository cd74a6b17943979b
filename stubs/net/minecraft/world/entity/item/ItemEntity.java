// Stand-in for Minecraft 1.21.1's ItemEntity: an item lying in the world, not a living entity.
package net.minecraft.world.entity.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public class ItemEntity extends Entity {
    public ItemEntity(ClientLevel level) { super(level, "Item", 0.25f, 0.25f); }
}
