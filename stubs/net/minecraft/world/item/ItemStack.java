// Stand-in for Minecraft 1.21.1's ItemStack: an item in a hand; a crossbow stack may be charged.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;
    /** Stands in for the charged-projectiles data a loaded crossbow carries. */
    public boolean charged;

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }
    public boolean isEmpty() { return item == Items.AIR; }
}
