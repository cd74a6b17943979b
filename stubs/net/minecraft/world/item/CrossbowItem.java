// Stand-in for Minecraft 1.21.1's CrossbowItem: whether a stack is loaded is read from the stack.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public static boolean isCharged(ItemStack stack) { return stack.charged; }
}
