// Stand-in for Items: only what the mod calls.
package net.minecraft.world.item;

public class Items {
}
