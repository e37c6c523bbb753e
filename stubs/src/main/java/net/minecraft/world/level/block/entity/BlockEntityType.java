// Stand-in for Minecraft's BlockEntityType: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;


import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: its id (registry) and the blocks it serves. */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = register("furnace", Blocks.FURNACE);
    public static final BlockEntityType<SmokerBlockEntity> SMOKER = register("smoker", Blocks.SMOKER);
    public static final BlockEntityType<BlastFurnaceBlockEntity> BLAST_FURNACE = register("blast_furnace", Blocks.BLAST_FURNACE);
    public static final BlockEntityType<BrewingStandBlockEntity> f_58927_ = register("brewing_stand", Blocks.BREWING_STAND);
    public static final BlockEntityType<BrewingStandBlockEntity> BREWING_STAND = f_58927_;
    public static final BlockEntityType<CampfireBlockEntity> CAMPFIRE = register("campfire", Blocks.CAMPFIRE, Blocks.SOUL_CAMPFIRE);
    public static final BlockEntityType<ChiseledBookShelfBlockEntity> f_244310_ = register("chiseled_bookshelf", Blocks.CHISELED_BOOKSHELF);
    public static final BlockEntityType<ChiseledBookShelfBlockEntity> CHISELED_BOOKSHELF = f_244310_;
    public static final BlockEntityType<JukeboxBlockEntity> JUKEBOX = register("jukebox", Blocks.JUKEBOX);
    public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern", Blocks.LECTERN);
    public static final BlockEntityType<BeaconBlockEntity> BEACON = register("beacon", Blocks.BEACON);
    public static final BlockEntityType<EnchantmentTableBlockEntity> ENCHANTING_TABLE = register("enchanting_table", Blocks.ENCHANTING_TABLE);

    private final Set<Block> validBlocks;

    /**
     * Holds only the valid blocks, whereas Minecraft's BlockEntityType also holds the factory its
     * create method uses to build block entities.
     */
    public BlockEntityType(Set<Block> validBlocks) {
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Block... blocks) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation(id), new BlockEntityType<>(Set.of(blocks)));
    }

    /** isValid: whether this type serves the block of the state. */
    public boolean m_155262_(BlockState state) { return validBlocks.contains(state.m_60734_()); }

    @Override
    public String toString() { return "BlockEntityType{" + BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(this) + "}"; }
}
