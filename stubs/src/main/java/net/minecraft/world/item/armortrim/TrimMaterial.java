// Stand-in for Minecraft's TrimMaterial: only what the mod calls.
package net.minecraft.world.item.armortrim;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/** A trim material: its asset name, the item that gives it and its coloured description. */
public record TrimMaterial(String assetName, Item ingredient, Component f_266021_) {
}
