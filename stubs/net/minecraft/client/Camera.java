// Stand-in for Minecraft 1.21.1's Camera: at the player's eye in first person, 4 blocks behind
// it in third person, turned by the frame's angles.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Entity entity, boolean detached) {
        position = entity.getEyePosition();
        if (detached) position = position.subtract(entity.getLookAngle().scale(4.0));
    }

    public void setRotation(float yaw, float pitch) {
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0.0f);
    }

    public Vec3 getPosition() { return position; }
    public Quaternionf rotation() { return rotation; }
}
