// Stand-in for Minecraft's JukeboxBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

/** One record; the block's has_record flag follows it. Playing is not run here. */
public class JukeboxBlockEntity extends BlockEntity implements Container {
    private ItemStack item = ItemStack.f_41583_;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.JUKEBOX, pos, state); }

    /** getFirstItem */
    public ItemStack m_272036_() { return item; }

    /** setFirstItem: the record goes in and has_record turns on. */
    public void m_272287_(ItemStack stack) {
        // This stub takes any stack, disc or not, while the game's jukebox only accepts items
        // tagged as music discs.
        this.item = stack;
        setHasRecord(!stack.m_41619_());
        m_6596_();
    }

    /** removeFirstItem: the record comes out (returned) and has_record turns off. */
    public ItemStack m_272108_() {
        ItemStack out = item;
        item = ItemStack.f_41583_;
        if (!out.m_41619_()) {
            setHasRecord(false);
            m_6596_();
        }
        return out;
    }

    /** popOutRecord: the record is dropped above the jukebox. */
    public void m_272252_() {
        if (level == null || level.m_5776_()) return;
        ItemStack record = m_272108_();
        if (!record.m_41619_()) {
            Containers.m_18992_(level, worldPosition.m_123341_(), worldPosition.m_123342_() + 1, worldPosition.m_123343_(), record);
        }
    }

    private void setHasRecord(boolean has) {
        if (level == null) return;
        BlockState state = level.m_8055_(worldPosition);
        if (state.m_61138_(JukeboxBlock.f_54254_) && state.m_61143_(JukeboxBlock.f_54254_) != has) {
            // The game also emits a block-change game event here, and this stub does not.
            level.m_7731_(worldPosition, state.m_61124_(JukeboxBlock.f_54254_, has), 2);
        }
    }

    @Override public int m_6643_() { return 1; }

    @Override public boolean m_7983_() { return item.m_41619_(); }

    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int amount) { return slot == 0 ? m_272108_() : ItemStack.f_41583_; }

    @Override public ItemStack m_8016_(int slot) { return m_7407_(slot, 1); }

    @Override public void m_6836_(int slot, ItemStack stack) { if (slot == 0) m_272287_(stack); }

    @Override public int m_6893_() { return 1; }

    @Override public boolean m_6542_(Player player) { return level != null && level.m_7702_(worldPosition) == this; }

    @Override public void m_6211_() { m_272108_(); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // This stub saves only the record, while the game also saves whether it is playing and its
        // tick counters.
        if (!item.m_41619_()) tag.m_128365_("RecordItem", item.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        item = tag.m_128441_("RecordItem") ? ItemStack.m_41712_(tag.m_128469_("RecordItem")) : ItemStack.f_41583_;
    }
}
