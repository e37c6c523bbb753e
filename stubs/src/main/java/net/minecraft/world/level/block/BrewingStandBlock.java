// Stand-in for BrewingStandBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class BrewingStandBlock extends net.minecraft.world.level.block.Block {
}
