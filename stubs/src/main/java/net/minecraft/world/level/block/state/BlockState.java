// Stand-in for Minecraft's BlockState: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block plus one value per property of its state definition; interned per block. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    @SuppressWarnings({"unchecked", "rawtypes"})
    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.definition = (StateDefinition) definition;
    }

    public Block m_60734_() { return block; }

    public Block getBlock() { return m_60734_(); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) { return m_61143_(property); }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.find(next);
    }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean is(Block other) { return m_60713_(other); }

    public boolean m_204336_(TagKey<Block> tag) { return block.isIn(tag); }

    public boolean is(TagKey<Block> tag) { return m_204336_(tag); }

    public boolean m_60795_() { return block.isAirBlock(); }

    /** The outline shape. */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return block.getShape(this, level, pos); }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.getCollisionShape(this, level, pos); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return m_60812_(level, pos); }

    public FluidState m_60819_() { return block.getFluidState(this); }

    /** getMenuProvider: the station window this block opens, or null. */
    public MenuProvider m_60750_(Level level, BlockPos pos) { return block.getMenuProvider(this, level, pos); }

    /** use: right-clicking the block (see Block.use). */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.use(this, level, hit.m_82425_(), player, hand, hit);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Block{").append(block.id()).append('}');
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().getName()).append('=').append(name(e.getKey(), e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.getName(v); }
}
