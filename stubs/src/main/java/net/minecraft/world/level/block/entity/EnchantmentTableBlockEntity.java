// Stand-in for Minecraft's EnchantmentTableBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The floating book's animation; the mod nudges its page flip. */
public class EnchantmentTableBlockEntity extends BlockEntity {
    /** flipT: the page-flip target. */
    public float f_59254_;

    public EnchantmentTableBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.ENCHANTING_TABLE, pos, state); }
}
