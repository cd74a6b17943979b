// Stand-in for Minecraft 1.21.1's BlockState: the block at a position and whether it is solid.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final boolean solid;

    public BlockState(Block block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public Block getBlock() { return block; }
    public boolean isSolid() { return solid; }
}
