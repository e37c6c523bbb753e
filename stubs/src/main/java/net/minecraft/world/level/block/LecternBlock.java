// Stand-in for Minecraft's LecternBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Base and post; has_book follows the book in the block entity, which opens the window. */
public class LecternBlock extends Block implements EntityBlock {
    public static final DirectionProperty f_54465_ = HorizontalDirectionalBlock.FACING;
    public static final DirectionProperty FACING = f_54465_;
    public static final BooleanProperty f_54466_ = BlockStateProperties.POWERED;
    public static final BooleanProperty POWERED = f_54466_;
    public static final BooleanProperty f_54467_ = BlockStateProperties.HAS_BOOK;
    public static final BooleanProperty HAS_BOOK = f_54467_;

    public LecternBlock() { super(new double[]{0, 0, 0, 16, 2, 16}, new double[]{4, 2, 4, 12, 14, 12}); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) {
        properties.add(FACING);
        properties.add(POWERED);
        properties.add(HAS_BOOK);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new LecternBlockEntity(pos, state); }

    /** tryPlaceBook: puts one of the stack on an empty lectern and sets has_book. */
    public static boolean m_269125_(@Nullable Entity entity, Level level, BlockPos pos, BlockState state, ItemStack stack) {
        // This stub places the book on either side and plays no sound, whereas Minecraft's version
        // places it only on the server and plays the placing sound.
        if (state.m_61143_(HAS_BOOK) || stack.m_41619_()) return false;
        if (!(level.m_7702_(pos) instanceof LecternBlockEntity lectern)) return false;
        lectern.setBook(stack.m_41620_(1));
        level.m_7731_(pos, state.m_61124_(HAS_BOOK, true), 3);
        lectern.m_6596_();
        return true;
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return state.m_61143_(HAS_BOOK) ? super.getMenuProvider(state, level, pos) : null;
    }

    /** use: with a book the window opens; without, a book in hand is put on. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without a book, this stub's use puts the held book on; Minecraft's lectern use only
        // opens the window or passes, consuming for a held non-book item, and the book items place
        // themselves through tryPlaceBook.
        if (state.m_61143_(HAS_BOOK)) return super.use(state, level, pos, player, hand, hit);
        ItemStack held = player.getItemInHand(hand);
        if (held.m_41619_() || !(held.m_41720_() instanceof net.minecraft.world.item.WritableBookItem
                || held.m_41720_() instanceof net.minecraft.world.item.WrittenBookItem)) return InteractionResult.PASS;
        if (!level.m_5776_()) {
            ItemStack book = player.m_150110_().f_35937_ ? held.m_41777_() : held;
            m_269125_(player, level, pos, state, book);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
