// Stand-in for Minecraft 1.21.1's Entity: a named box in the level with a position and rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    protected final String name;
    protected final float width, height;
    protected ClientLevel level;
    private double x, y, z;
    private float yRot, xRot;
    /**
     * Starts true here, while a real entity starts with this false.
     */
    private boolean onGround = true;
    public float fallDistance;

    /**
     * The real constructor takes an entity type and a level; here the name and box size come in
     * directly.
     */
    public Entity(ClientLevel level, String name, float width, float height) {
        this.level = level;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }

    /** Makes the given new object this entity's twin on the integrated server: same id, UUID, place and fall. */
    protected <T extends Entity> T twin(T serverEntity) {
        Entity twin = serverEntity;
        twin.id = id;
        twin.uuid = uuid;
        twin.setPos(x, y, z);
        twin.onGround = onGround;
        twin.fallDistance = fallDistance;
        return serverEntity;
    }

    public Component getDisplayName() { return Component.literal(name); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position()); }
    public int getBlockY() { return blockPosition().getY(); }
    public float getBbHeight() { return height; }
    public float getEyeHeight() { return height * 0.85f; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float distanceTo(Entity other) { return (float) position().distanceTo(other.position()); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Yaw 0 looks along +Z, yaw 90 along −X; positive pitch looks down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /**
     * Always false, where the real entity reports whether it is in water.
     */
    public boolean isInWater() { return false; }

    public void discard() { level.removeEntity(this); }
}
