// Stand-in for Minecraft's CampfireBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** 7/16 high; lit by default; four cooking spots in its block entity. */
public class CampfireBlock extends Block implements EntityBlock {
    public static final BooleanProperty f_51227_ = BlockStateProperties.LIT;
    public static final BooleanProperty LIT = f_51227_;
    public static final BooleanProperty f_51228_ = BlockStateProperties.SIGNAL_FIRE;
    public static final BooleanProperty SIGNAL_FIRE = f_51228_;
    public static final BooleanProperty f_51229_ = BlockStateProperties.WATERLOGGED;
    public static final BooleanProperty WATERLOGGED = f_51229_;
    public static final DirectionProperty f_51230_ = BlockStateProperties.HORIZONTAL_FACING;
    public static final DirectionProperty FACING = f_51230_;

    public CampfireBlock() {
        super(new double[]{0, 0, 0, 16, 7, 16});
        registerDefaultState(m_49966_().m_61124_(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) {
        properties.add(LIT);
        properties.add(SIGNAL_FIRE);
        properties.add(WATERLOGGED);
        properties.add(FACING);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new CampfireBlockEntity(pos, state); }

    /** use: food with a campfire recipe goes onto a free spot. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof CampfireBlockEntity fire)) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        var recipe = fire.m_59051_(held);
        if (recipe.isEmpty()) return InteractionResult.PASS;
        // The result of m_238284_ is dropped here and no statistic is awarded, unlike Minecraft's
        // campfire, which reports success only when the food was actually placed and otherwise
        // consumes the interaction.
        if (!level.m_5776_()) fire.m_238284_(player, player.m_150110_().f_35937_ ? held.m_41777_() : held, recipe.get().m_43753_());
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
