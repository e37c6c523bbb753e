// Stand-in for ChiseledBookShelfBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class ChiseledBookShelfBlock extends net.minecraft.world.level.block.Block {
}
