// Stand-in for Minecraft's CookingBookCategory: only what the mod calls.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC
}
