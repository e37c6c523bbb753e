// Stand-in for Minecraft's TrimPattern: only what the mod calls.
package net.minecraft.world.item.armortrim;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** A trim pattern: its asset id, the template item that gives it and its description. */
public record TrimPattern(ResourceLocation assetId, Item templateItem, Component description) {
}
