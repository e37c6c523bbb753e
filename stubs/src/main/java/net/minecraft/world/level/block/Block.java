// Stand-in for Minecraft's Block: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block type: its id, its state definition and default state, its shape (a full cube unless the
 * block says otherwise) and, for station blocks, the window it opens.
 */
public class Block {
    /** The full cube, in sixteenths. */
    protected static final double[][] CUBE = {{0, 0, 0, 16, 16, 16}};

    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private final double[][] boxes;
    private boolean collides = true;
    private MapColor mapColor = MapColor.NONE;

    /** A block with no properties and the given shape boxes (sixteenths; none = no shape). */
    public Block(double[]... boxes) {
        this.boxes = boxes;
        List<Property<?>> props = new ArrayList<>();
        createBlockStateDefinition(props);
        this.stateDefinition = new StateDefinition<>(this, props);
        // The base default: false for flags, the first possible value otherwise.
        BlockState state = stateDefinition.m_61056_().get(0);
        for (Property<?> p : props) if (p instanceof BooleanProperty b) state = state.m_61124_(b, false);
        this.defaultState = state;
    }

    /** A plain full-cube block. */
    public Block() { this(CUBE); }

    /** The properties of this block's states; subclasses add theirs. */
    protected void createBlockStateDefinition(List<Property<?>> properties) {}

    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() { return stateDefinition; }

    /** The registry id (minecraft:air before registration). */
    public ResourceLocation id() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
        return id == null ? new ResourceLocation("air") : id;
    }

    /** asItem: the item registered under the same id, or air. */
    public Item m_5456_() {
        Item air = Items.f_41852_; // makes sure the items are registered
        Item item = BuiltInRegistries.ITEM.m_7745_(id());
        return item == null ? air : item;
    }

    /** getDescriptionId */
    public String m_7705_() { return "block." + id().m_135827_() + "." + id().m_135815_().replace('/', '.'); }

    /** getName */
    public MutableComponent m_49954_() { return Component.m_237115_(m_7705_()); }

    public boolean isAirBlock() { return false; }

    /** Sets the block's map colour. */
    Block color(MapColor color) {
        this.mapColor = color;
        return this;
    }

    /** defaultMapColor */
    public MapColor m_284356_() { return mapColor; }

    /** Makes this block one that nothing collides with (plants, powder snow). */
    Block noCollision() {
        this.collides = false;
        return this;
    }

    /** Tag membership, from the table kept by Blocks. */
    public boolean isIn(TagKey<Block> tag) { return Blocks.isIn(this, tag); }

    /** The shape boxes of a state, in sixteenths; subclasses turn them with their facing. */
    protected double[][] boxes(BlockState state) { return boxes; }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return shape(boxes(state)); }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return collides ? getShape(state, level, pos) : Shapes.m_83040_();
    }

    public FluidState getFluidState(BlockState state) { return FluidState.EMPTY; }

    /** getMenuProvider: by default the block entity, when it is one. */
    @Nullable
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Minecraft's base block gives null; only block-entity blocks hand over their block
        // entity.
        return level.m_7702_(pos) instanceof MenuProvider provider ? provider : null;
    }

    /**
     * use: what right-clicking the block does when nothing took the click over. A block with a
     * window opens it (on the server); others do nothing.
     */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Minecraft's base use returns PASS; each station block opens its window in its own
        // override.
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider == null) return InteractionResult.PASS;
        if (!level.m_5776_()) player.m_5893_(provider);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** A shape made of boxes given in sixteenths of a block. */
    protected static VoxelShape shape(double[][] boxes) {
        if (boxes.length == 0) return Shapes.m_83040_();
        if (boxes == CUBE) return Shapes.m_83144_();
        List<net.minecraft.world.phys.AABB> list = new ArrayList<>();
        for (double[] b : boxes) list.add(new net.minecraft.world.phys.AABB(b[0] / 16, b[1] / 16, b[2] / 16, b[3] / 16, b[4] / 16, b[5] / 16));
        return new VoxelShape(list);
    }

    @Override
    public String toString() { return "Block{" + id() + "}"; }
}
