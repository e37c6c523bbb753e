// Stand-in for RecordItem: only what the mod calls.
package net.minecraft.world.item;

public class RecordItem extends net.minecraft.world.item.Item {
}
