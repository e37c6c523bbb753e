// Stand-in for AbstractCookingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

public abstract class AbstractCookingRecipe implements net.minecraft.world.item.crafting.Recipe<net.minecraft.world.Container> {
}
