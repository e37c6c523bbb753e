// Stand-in for StonecutterBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class StonecutterBlock extends net.minecraft.world.level.block.Block {
}
