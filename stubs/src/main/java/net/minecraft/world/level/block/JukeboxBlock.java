// Stand-in for Minecraft's JukeboxBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** has_record follows the record in the block entity. */
public class JukeboxBlock extends Block implements EntityBlock {
    public static final BooleanProperty f_54254_ = BlockStateProperties.HAS_RECORD;
    public static final BooleanProperty HAS_RECORD = f_54254_;

    public JukeboxBlock() { super(); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) { properties.add(HAS_RECORD); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new JukeboxBlockEntity(pos, state); }

    /** use: a playing record comes out (dropped above); a record in hand goes in. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox)) return InteractionResult.PASS;
        if (state.m_61143_(HAS_RECORD)) {
            jukebox.m_272252_();
            return InteractionResult.m_19078_(level.m_5776_());
        }
        // In this stub the block's use puts a disc in; in Minecraft the jukebox's use only takes a
        // disc out or passes, and the disc item inserts itself.
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_204117_(ItemTags.f_13158_)) return InteractionResult.PASS;
        if (!level.m_5776_()) {
            jukebox.m_272287_(held.m_255036_(1));
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
