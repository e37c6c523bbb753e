// Stand-in for SmithingMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class SmithingMenu extends net.minecraft.world.inventory.ItemCombinerMenu {
}
