// Stand-in for Minecraft's FurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.f_39970_, RecipeType.f_44108_, id, inventory, container, data);
    }
}
