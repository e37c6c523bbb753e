// Stand-in for LecternBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class LecternBlock extends net.minecraft.world.level.block.Block {
}
