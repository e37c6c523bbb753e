// Stand-in for Blocks: only what the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
}
