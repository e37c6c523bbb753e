// Stand-in for Minecraft's BlastFurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.f_39963_, RecipeType.f_44109_, id, inventory, container, data);
    }
}
