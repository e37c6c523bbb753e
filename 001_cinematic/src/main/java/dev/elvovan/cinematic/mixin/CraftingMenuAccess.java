/*
 * Generated getter for CraftingMenu's private access field, the ContainerLevelAccess that other
 * code can read from outside the menu.
 */
package dev.elvovan.cinematic.mixin;

import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CraftingMenu.class)
public interface CraftingMenuAccess {
    @Accessor("access")
    ContainerLevelAccess cinematic$access();
}
