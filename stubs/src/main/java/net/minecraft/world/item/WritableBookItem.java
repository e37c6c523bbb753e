// Stand-in for WritableBookItem: only what the mod calls.
package net.minecraft.world.item;

public class WritableBookItem extends net.minecraft.world.item.Item {
}
