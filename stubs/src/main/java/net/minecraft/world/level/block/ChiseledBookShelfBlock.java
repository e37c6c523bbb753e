// Stand-in for Minecraft's ChiseledBookShelfBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.core.Direction;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Facing plus one occupied flag per book slot (0..2 top row, 3..5 bottom row). */
public class ChiseledBookShelfBlock extends Block implements EntityBlock {
    public static final List<BooleanProperty> f_260698_ = List.of(
            BlockStateProperties.CHISELED_BOOKSHELF_SLOT_0_OCCUPIED, BlockStateProperties.CHISELED_BOOKSHELF_SLOT_1_OCCUPIED,
            BlockStateProperties.CHISELED_BOOKSHELF_SLOT_2_OCCUPIED, BlockStateProperties.CHISELED_BOOKSHELF_SLOT_3_OCCUPIED,
            BlockStateProperties.CHISELED_BOOKSHELF_SLOT_4_OCCUPIED, BlockStateProperties.CHISELED_BOOKSHELF_SLOT_5_OCCUPIED);
    public static final List<BooleanProperty> SLOT_OCCUPIED_PROPERTIES = f_260698_;

    public ChiseledBookShelfBlock() { super(); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) {
        properties.add(HorizontalDirectionalBlock.FACING);
        properties.addAll(f_260698_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChiseledBookShelfBlockEntity(pos, state); }

    /** use on the front face: the book of the slot hit comes off, or a book in hand goes into it. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        Direction facing = state.m_61143_(HorizontalDirectionalBlock.FACING);
        if (hit.m_82434_() != facing || !(level.m_7702_(pos) instanceof ChiseledBookShelfBlockEntity shelf)) return InteractionResult.PASS;
        int slot = slotAt(hit, pos, facing);
        ItemStack held = player.getItemInHand(hand);
        if (state.m_61143_(f_260698_.get(slot))) {
            if (!level.m_5776_()) {
                ItemStack book = shelf.m_7407_(slot, 1);
                if (!player.m_150109_().m_36054_(book)) player.m_36176_(book, false);
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }
        // In this stub an empty slot with no bookshelf book in hand passes, whereas Minecraft's
        // chiseled bookshelf answers with a consume result.
        if (!held.m_204117_(ItemTags.BOOKSHELF_BOOKS)) return InteractionResult.PASS;
        if (!level.m_5776_()) {
            shelf.m_6836_(slot, held.m_41620_(1));
            if (player.m_150110_().f_35937_) held.m_41769_(1);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** The slot under the hit point: top row 0..2, bottom row 3..5, left to right as seen from the front. */
    private static int slotAt(BlockHitResult hit, BlockPos pos, Direction facing) {
        double x = hit.m_82450_().x - pos.m_123341_(), y = hit.m_82450_().y - pos.m_123342_(), z = hit.m_82450_().z - pos.m_123343_();
        double across = switch (facing) {
            case NORTH -> 1 - x;
            case SOUTH -> x;
            case WEST -> z;
            default -> 1 - z;
        };
        // Columns here are equal thirds, so a hit at across 0.35 gives 0.35 * 3 = 1.05, column 1;
        // Minecraft splits instead at 0.375 and 0.6875, so the same hit falls in column 0.
        int column = Math.min(2, Math.max(0, (int) (across * 3)));
        return (y >= 0.5 ? 0 : 3) + column;
    }
}
