// Stand-in for LoomBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class LoomBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {
}
