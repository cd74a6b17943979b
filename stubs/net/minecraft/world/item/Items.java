// Stand-in for Minecraft 1.21.1's Items: the items the mod names, plus the bow and crossbow.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item();
    public static final Item BOW = new BowItem();
    public static final Item CROSSBOW = new CrossbowItem();
    public static final Item SNOWBALL = new Item();
    public static final Item EGG = new Item();
    public static final Item ENDER_PEARL = new Item();
    public static final Item SPLASH_POTION = new Item();
    public static final Item LINGERING_POTION = new Item();
    public static final Item EXPERIENCE_BOTTLE = new Item();
}
