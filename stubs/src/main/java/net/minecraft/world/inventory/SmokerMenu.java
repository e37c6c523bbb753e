// Stand-in for Minecraft's SmokerMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int id, Inventory inventory, Container container, ContainerData data) {
        // Passes no recipe book type, unlike Minecraft's smoker menu.
        super(MenuType.f_39979_, RecipeType.f_44110_, id, inventory, container, data);
    }
}
