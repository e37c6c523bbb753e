// Stand-in for HorizontalDirectionalBlock: only what the mod calls.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends net.minecraft.world.level.block.Block {
}
