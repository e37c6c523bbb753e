// Stand-in for AnvilMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class AnvilMenu extends net.minecraft.world.inventory.ItemCombinerMenu {
}
