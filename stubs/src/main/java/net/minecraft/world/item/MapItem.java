// Stand-in for MapItem: only what the mod calls.
package net.minecraft.world.item;

public class MapItem extends net.minecraft.world.item.Item {
}
