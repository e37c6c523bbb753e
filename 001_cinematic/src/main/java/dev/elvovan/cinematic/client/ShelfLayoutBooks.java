package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the resting books of chiseled bookshelves with {@link ShelfBooks} while the shelf layout is
 * custom, or for a short while after it returns to vanilla.
 */
final class ShelfLayoutBooks implements BlockEntityRenderer<ChiseledBookShelfBlockEntity> {
    /**
     * One instance is reused for every book this renderer draws, so it carries no per-shelf state
     * between draws.
     */
    private final OpenBook book = new OpenBook();
    private static final ItemStack UNKNOWN_BOOK = new ItemStack(Items.f_42517_);

    /** Shelves that have rendered, so a layout change can rebuild their sections. */
    private static final Set<BlockPos> VISIBLE_SHELVES = new HashSet<>();

    /** Clock time until which books keep drawing after the layout returns to vanilla; -1 when unset. */
    private static double restoringUntil = -1;

    /**
     * Both the server-side mod and either a custom layout or an unexpired restore window are
     * required; a clock reading of -1 as the deadline never passes the comparison.
     */
    static boolean drawsRestingBooks() {
        return ClientOnly.serverHasMod()
                && (SpatialLayouts.customShelf() || Scene.clock() < restoringUntil);
    }

    /**
     * The shelf layout changed. Returning to vanilla keeps the books drawn a little longer; either way
     * the sections of every seen shelf are marked dirty so they rebuild.
     */
    static void layoutChanged(boolean customShelf) {
        // Only a return to vanilla sets the grace window of 0.35 clock units; switching to custom
        // leaves any earlier deadline in place, which is harmless since customShelf then holds.
        if (!customShelf) restoringUntil = Scene.clock() + 0.35;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded there is nothing to rebuild, but the restore deadline has already
        // been set.
        if (mc.f_91073_ == null) return;
        // Shelves in the same section are collected into a set first, so each section is marked
        // dirty once.
        Set<SectionPos> sections = new HashSet<>();
        for (BlockPos pos : VISIBLE_SHELVES) sections.add(SectionPos.m_123199_(pos));
        for (SectionPos section : sections) {
            mc.f_91060_.m_109770_(section.m_123170_(), section.m_123206_(), section.m_123222_());
        }
    }

    static void unloadChunk(ChunkPos chunk) {
        // Block coordinates are shifted right by 4 to get chunk coordinates; the arithmetic shift
        // keeps negative positions in the right chunk, so -1 maps to chunk -1.
        VISIBLE_SHELVES.removeIf(pos ->
                pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    /**
     * Resets both the seen-shelf set and the restore deadline, so a new session starts with no
     * grace window.
     */
    static void clear() {
        VISIBLE_SHELVES.clear();
        restoringUntil = -1;
    }

    ShelfLayoutBooks(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(ChiseledBookShelfBlockEntity shelf, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockPos pos = shelf.m_58899_();
        // The position is recorded before any early return, so shelves that are not drawing books
        // still get rebuilt when the layout changes.
        VISIBLE_SHELVES.add(pos);
        if (!drawsRestingBooks()) return;
        // The shelf open as the current station is not drawn here.
        ShelfStation mine = Scene.station(ShelfStation.class);
        if (mine != null && mine.pos.equals(pos)) return;

        BlockState state = shelf.m_58900_();
        Direction facing   = state.m_61143_(BlockStateProperties.f_61374_);
        Vec3 origin = Vec3.m_82528_(pos);

        for (int slot = 0; slot < 6; slot++) {
            // Only slots whose block-state flag is set hold a book.
            if (!state.m_61143_(ChiseledBookShelfBlock.f_260698_.get(slot))) continue;

            // A book in flight is not drawn resting.
            if (ShelfBooks.flight(pos, slot) != null) continue;

            // Resting books are drawn at a zero angle.
            ShelfBooks.draw(pose, buffers, origin, slot, UNKNOWN_BOOK,
                    ShelfBooks.inSlot(pos, facing, slot, 0.0), book, light);
        }
    }
}
