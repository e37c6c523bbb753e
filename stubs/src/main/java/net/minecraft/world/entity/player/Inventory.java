// Stand-in for Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
