// Stand-in for Minecraft 1.21.1's Blocks: air, stone and the ores the mod names.
package net.minecraft.world.level.block;

/**
 * Each block here has one state with a fixed solid flag, unlike Minecraft, where some blocks, such
 * as the redstone ores with their lit property, have several states.
 */
public class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block DIAMOND_ORE = new Block(true);
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block(true);
    public static final Block EMERALD_ORE = new Block(true);
    public static final Block DEEPSLATE_EMERALD_ORE = new Block(true);
    public static final Block GOLD_ORE = new Block(true);
    public static final Block DEEPSLATE_GOLD_ORE = new Block(true);
    public static final Block IRON_ORE = new Block(true);
    public static final Block DEEPSLATE_IRON_ORE = new Block(true);
    public static final Block LAPIS_ORE = new Block(true);
    public static final Block DEEPSLATE_LAPIS_ORE = new Block(true);
    public static final Block COPPER_ORE = new Block(true);
    public static final Block DEEPSLATE_COPPER_ORE = new Block(true);
    public static final Block COAL_ORE = new Block(true);
    public static final Block DEEPSLATE_COAL_ORE = new Block(true);
    public static final Block REDSTONE_ORE = new Block(true);
    public static final Block DEEPSLATE_REDSTONE_ORE = new Block(true);
    public static final Block NETHER_QUARTZ_ORE = new Block(true);
    public static final Block NETHER_GOLD_ORE = new Block(true);
    public static final Block ANCIENT_DEBRIS = new Block(true);
}
