// Stand-in for ItemStack: only what the mod calls.
package net.minecraft.world.item;

public class ItemStack {
}
