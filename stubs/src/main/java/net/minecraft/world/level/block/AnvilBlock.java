// Stand-in for AnvilBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class AnvilBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {
}
