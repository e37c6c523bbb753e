// Stand-in for Minecraft's BlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The data a block keeps at one position; saved to and loaded from NBT. */
public abstract class BlockEntity {
    protected final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected BlockState blockState;
    @Nullable protected Level level;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() { return type; }

    /** getBlockPos */
    public BlockPos m_58899_() { return worldPosition; }

    /** getBlockState */
    public BlockState m_58900_() { return blockState; }

    /** setBlockState: the level keeps this in step with the block at the position. */
    public void m_155250_(BlockState state) { this.blockState = state; }

    /** setLevel */
    public void m_142339_(Level level) { this.level = level; }

    /** setChanged: tells the level (a server level copies it to its linked client levels). */
    public void m_6596_() {
        // Unlike vanilla, no comparator next to the block is told of the change.
        if (level != null) level.m_151543_(worldPosition);
    }

    /** setRemoved */
    public void m_7651_() { this.remove = true; }

    /** saveAdditional: subclasses write their data. */
    protected void m_183515_(CompoundTag tag) {}

    /** load: subclasses read their data. */
    public void m_142466_(CompoundTag tag) {}

    /** saveWithoutMetadata */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /**
     * getUpdateTag: what a client gets with the chunk and block-entity updates; as in vanilla,
     * nothing unless the block entity shows its data (campfire, beacon, banner).
     */
    public CompoundTag m_5995_() { return new CompoundTag(); }
}
