// Stand-in for GrindstoneBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class GrindstoneBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {
}
