// Stand-in for Minecraft 1.21.1's Player: a living entity 0.6 × 1.8 with eyes at 1.62.
package net.minecraft.world.entity.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    public Player(ClientLevel level, String name) {
        super(level, name, 0.6f, 1.8f, 20.0f, 0);
    }

    @Override
    public float getEyeHeight() { return 1.62f; }

    @Override
    public Player serverEntity() { return twin(new Player(level, name)); }
}
