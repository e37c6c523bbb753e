// Stand-in for CampfireBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CampfireBlock extends net.minecraft.world.level.block.Block {
}
