// Stand-in for WrittenBookItem: only what the mod calls.
package net.minecraft.world.item;

public class WrittenBookItem extends net.minecraft.world.item.Item {
}
