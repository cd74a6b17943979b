// Stand-in for Minecraft 1.21.1's DeltaTracker: how far the frame lies between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
