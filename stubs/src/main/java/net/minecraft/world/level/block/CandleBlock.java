// Stand-in for Minecraft's CandleBlock: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** One to four candles, lit or not. */
public class CandleBlock extends Block {
    public static final IntegerProperty f_152790_ = BlockStateProperties.CANDLES;
    public static final IntegerProperty CANDLES = f_152790_;
    public static final BooleanProperty f_152791_ = BlockStateProperties.LIT;
    public static final BooleanProperty LIT = f_152791_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public CandleBlock() { super(new double[]{7, 0, 7, 9, 6, 9}); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) {
        properties.add(CANDLES);
        properties.add(LIT);
        properties.add(WATERLOGGED);
    }

    /**
     * Two, three and four candles all share one box in this stub, while Minecraft gives each
     * candle count its own slightly different shape.
     */
    @Override
    protected double[][] boxes(BlockState state) {
        // More candles stand on a wider patch.
        return state.m_61143_(CANDLES) == 1 ? super.boxes(state) : new double[][]{{5, 0, 5, 11, 6, 11}};
    }
}
