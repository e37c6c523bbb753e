/*
 * Maps a block state to the station it counts as and answers the per-kind rules for using it.
 * Before taking over a click, StationEvents calls of(), then startsOnUse(), usable() and usedOn().
 * usable() rests on sides(), which reads each kind's facing property from the state. roomAt() is a
 * separate static check on a single position and does not depend on the kind.
 */
package dev.elvovan.cinematic.station;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Every block whose use we take over. */
public enum StationKind {

    TABLE,
    FURNACE, SMOKER, BLAST_FURNACE,
    ENCHANTING,
    /** Any block in the anvil tag. */
    ANVIL,
    GRINDSTONE,
    SMITHING,
    STONECUTTER,
    LOOM,
    CARTOGRAPHY,
    BREWING,
    /** Any block in the campfire tag. */
    CAMPFIRE,
    LECTERN,
    BEACON,
    JUKEBOX,
    CHISELED_BOOKSHELF;

    /**
     * The four horizontal directions. This is the default side list for kinds without a facing
     * rule: table, enchanting, smithing, cartography, brewing, campfire and beacon.
     */
    private static final List<Direction> ANY_SIDE = List.of(
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    @Nullable
    public static StationKind of(BlockState state) {
        // The checks run in this order and the first match wins. Anvils and campfires match by
        // tag. Any other block gives null, which the click handler treats as not a station.
        if (state.is(Blocks.CRAFTING_TABLE)) return TABLE;
        if (state.is(Blocks.FURNACE)) return FURNACE;
        if (state.is(Blocks.SMOKER)) return SMOKER;
        if (state.is(Blocks.BLAST_FURNACE)) return BLAST_FURNACE;
        if (state.is(Blocks.ENCHANTING_TABLE)) return ENCHANTING;
        if (state.is(BlockTags.ANVIL)) return ANVIL;
        if (state.is(Blocks.GRINDSTONE)) return GRINDSTONE;
        if (state.is(Blocks.SMITHING_TABLE)) return SMITHING;
        if (state.is(Blocks.STONECUTTER)) return STONECUTTER;
        if (state.is(Blocks.LOOM)) return LOOM;
        if (state.is(Blocks.CARTOGRAPHY_TABLE)) return CARTOGRAPHY;
        if (state.is(Blocks.BREWING_STAND)) return BREWING;
        if (state.is(BlockTags.CAMPFIRES)) return CAMPFIRE;
        if (state.is(Blocks.LECTERN)) return LECTERN;
        if (state.is(Blocks.BEACON)) return BEACON;
        if (state.is(Blocks.JUKEBOX)) return JUKEBOX;
        if (state.is(Blocks.CHISELED_BOOKSHELF)) return CHISELED_BOOKSHELF;
        return null;
    }

    public boolean matches(BlockState state) {
        // Goes through of(), so a state is compared by the kind it maps to first.
        return of(state) == this;
    }

    public boolean isFurnace() {
        return this == FURNACE || this == SMOKER || this == BLAST_FURNACE;
    }

    /**
     * The stations driven through a vanilla menu.
     */
    public boolean usesMenu() {
        // Furnaces, the table, campfire, jukebox and chiseled bookshelf fall to the default and
        // report false.
        return switch (this) {
            case ENCHANTING, ANVIL, GRINDSTONE,
                 SMITHING, STONECUTTER, LOOM, CARTOGRAPHY, BREWING,
                 LECTERN, BEACON -> true;
            default -> false;
        };
    }

    /** Campfires don't start a session on use. */
    public boolean startsOnUse() {
        // The campfire is the one kind for which this is false.
        return this != CAMPFIRE;
    }

    /**
     * The horizontal sides the station can be used from.
     */
    public List<Direction> sides(BlockState state) {
        return switch (this) {
            // The two sides at right angles to the anvil's facing. For example, a facing of NORTH
            // yields EAST and WEST.
            case ANVIL -> {
                Direction face = state.getValue(AnvilBlock.FACING);
                yield List.of(face.getClockWise(), face.getCounterClockWise());
            }
            // The facing and its opposite. For example, SOUTH yields SOUTH and NORTH.
            case GRINDSTONE -> {
                Direction box = state.getValue(GrindstoneBlock.FACING);
                yield List.of(box, box.getOpposite());
            }
            case STONECUTTER -> {
                Direction facing = state.getValue(StonecutterBlock.FACING);
                yield List.of(facing, facing.getOpposite());
            }
            case LOOM -> List.of(state.getValue(LoomBlock.FACING));
            case LECTERN -> List.of(state.getValue(LecternBlock.FACING));
            case FURNACE, SMOKER, BLAST_FURNACE ->
                    List.of(state.getValue(AbstractFurnaceBlock.FACING));
            case CHISELED_BOOKSHELF ->
                    List.of(state.getValue(HorizontalDirectionalBlock.FACING));
            // A fixed pair of sides that does not depend on the state.
            case JUKEBOX -> List.of(Direction.EAST, Direction.WEST);
            default -> ANY_SIDE;
        };
    }

    /**
     * A lectern needs a book; every station needs at least one usable side.
     */
    public boolean usable(BlockGetter level, BlockPos pos, BlockState state) {
        // A lectern without a book is never usable. Every other case is decided by whether sides()
        // is non-empty.
        if (this == LECTERN && !state.getValue(LecternBlock.HAS_BOOK)) return false;
        return !sides(state).isEmpty();
    }

    /** The chiseled bookshelf is only ours on the face it points at. */
    public boolean usedOn(BlockState state, Direction face) {
        // Every other kind accepts a click on any face. A shelf facing NORTH is taken over only
        // when its NORTH face is hit.
        return this != CHISELED_BOOKSHELF
                || face == state.getValue(HorizontalDirectionalBlock.FACING);
    }

    /**
     * Whether a player fits at {@code stand}: a floor no higher than 0.2 and free space above.
     */
    public static boolean roomAt(BlockGetter level, BlockPos stand) {
        // The floor's collision top must be at most 0.2, so a carpet (0.0625) passes and a bottom
        // slab (0.5) fails. The block above must have no collision shape at all.
        return level.getBlockState(stand).getCollisionShape(level, stand).max(Direction.Axis.Y) <= 0.2
                && level.getBlockState(stand.above()).getCollisionShape(level, stand.above()).isEmpty();
    }
}
