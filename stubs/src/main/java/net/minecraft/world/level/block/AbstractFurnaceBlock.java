// Stand-in for AbstractFurnaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

public abstract class AbstractFurnaceBlock extends net.minecraft.world.level.block.Block {
}
