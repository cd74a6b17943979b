// Stand-in for Minecraft 1.21.1's HitResult: what the crosshair points at; a plain one is a miss.
package net.minecraft.world.phys;

public class HitResult {
    public enum Type { MISS, ENTITY }

    public Type getType() { return Type.MISS; }
}
