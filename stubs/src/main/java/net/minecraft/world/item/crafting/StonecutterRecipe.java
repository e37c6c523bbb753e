// Stand-in for StonecutterRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

public class StonecutterRecipe implements net.minecraft.world.item.crafting.Recipe<net.minecraft.world.Container> {
}
