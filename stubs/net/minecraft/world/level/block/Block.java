// Stand-in for Minecraft 1.21.1's Block: a kind of block, solid or not, with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block(boolean solid) { this.defaultState = new BlockState(this, solid); }

    public BlockState defaultBlockState() { return defaultState; }
}
