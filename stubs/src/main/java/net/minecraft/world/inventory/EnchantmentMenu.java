// Stand-in for EnchantmentMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class EnchantmentMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
