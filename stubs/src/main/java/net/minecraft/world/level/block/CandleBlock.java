// Stand-in for CandleBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CandleBlock extends net.minecraft.world.level.block.Block {
}
