/*
 * Draws the items on every known table within 64 blocks that passes the frustum check and still
 * has a table block. Afterwards it draws the player's own station in client-only scenes, the items
 * being gathered for a craft when the table has no entry, and the station's highlight. Items that
 * are fading are drawn in a separate translucent pass. draw() places each of the nine cells
 * through the current TableLayout, pulling them toward the centre while crafting and giving
 * freshly placed items a small bounce.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.table.TableGrid;

import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Draws the items lying on the known tables. */
public final class TableRenderer {

    /**
     * Kept squared so it can be compared directly against the squared distance, without a square
     * root.
     */
    private static final double MAX_DISTANCE_SQR = 64.0 * 64.0;

    private TableRenderer() {}

    public static void renderAll(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Frustum frustum, ClientLevel level) {
        TableStation mine = Scene.station(TableStation.class);
        // Occlusion is updated before anything is drawn this frame.
        if (mine != null) mine.updateOcclusion(cam);

        for (Map.Entry<BlockPos, ClientTables.Entry> e : ClientTables.TABLES.entrySet()) {
            BlockPos pos = e.getKey();
            if (pos.m_203193_(cam) > MAX_DISTANCE_SQR) continue;
            if (!frustum.m_113029_(new AABB(pos).m_82363_(0, 0.4, 0))) continue;
            // Skip entries whose block is no longer a table.
            if (!TableGrid.isTable(level.m_8055_(pos))) continue;
            // Only the table at the station's own position gets the station, so the craft
            // animation and fading apply only there.
            TableStation station = mine != null && mine.pos.equals(pos) ? mine : null;
            draw(pose, buffers, cam, pos, e.getValue(), station, LevelRenderer.m_109541_(level, pos.m_7494_()), false);
        }

        // Client-only scenes draw the station's own table as well.
        if (mine != null && Scene.clientOnly() && ClientTables.get(mine.pos) != null
                && frustum.m_113029_(new AABB(mine.pos).m_82363_(0, 0.4, 0))) {
            draw(pose, buffers, cam, mine.pos, ClientTables.get(mine.pos), mine,
                    LevelRenderer.m_109541_(level, mine.pos.m_7494_()), false);
        }

        // Items still being gathered for a craft when the table has no entry.
        if (mine != null && mine.craftItems != null && ClientTables.get(mine.pos) == null && gathering(mine)) {
            draw(pose, buffers, cam, mine.pos, null, mine, LevelRenderer.m_109541_(level, mine.pos.m_7494_()), false);
        }

        if (mine != null) mine.drawHighlight(pose, buffers, cam);

        // Fading items go in a separate translucent pass, with the buffered geometry flushed around it.
        if (mine != null && mine.hasFadedItems()) {
            // The buffered geometry is flushed before and after, so the translucent items are
            // drawn on their own.
            if (buffers instanceof MultiBufferSource.BufferSource source) source.m_109911_();
            draw(pose, buffers, cam, mine.pos, ClientTables.get(mine.pos), mine,
                    LevelRenderer.m_109541_(level, mine.pos.m_7494_()), true);
            if (buffers instanceof MultiBufferSource.BufferSource source) source.m_109911_();
        }
    }

    /**
     * True only during the first phase of a craft, while progress is in [0, 0.4).
     */
    private static boolean gathering(TableStation station) {
        double progress = station.craftProgress();
        return progress >= 0 && progress < 0.4 && station.craftItems != null;
    }

    private static void draw(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos,
                             ClientTables.Entry entry, TableStation station, int light, boolean translucent) {
        double clock = Scene.clock();
        // -1 turns off both the squeeze and the gathering.
        double progress = station == null ? -1 : station.craftProgress();
        double midpoint = 0.4;
        boolean gathering = station != null && gathering(station);
        // Items draw together up to the midpoint, then spread back out.
        double squeeze = progress < 0 ? 0
                : progress < midpoint ? Anim.inOutSine(progress / midpoint)
                : 1 - Anim.outCubic((progress - midpoint) / (1 - midpoint));
        TableLayout layout = TableLayouts.current();
        Vec3 center = layout.center(pos);
        for (int i = 0; i < 9; i++) {
            ItemStack stack = gathering ? station.craftItems[i] : entry == null ? ItemStack.f_41583_ : entry.items[i];
            if (stack.m_41619_()) continue;
            float fade = station == null ? 1f : station.itemOpacity(i);
            // Opaque passes draw only items with a fade of at least 0.999, and the translucent
            // pass only those below it, so each item is drawn in just one pass.
            if ((fade < 0.999f) != translucent) continue;
            byte facing = gathering ? station.craftFacing[i] : entry.facing[i];
            Vec3 base = layout.cell(pos, i);
            float scale = 1f;
            if (squeeze > 0) {
                // At full squeeze an item moves 55% of the way to the centre, rises by 0.05 and
                // shrinks by 35%.
                base = Anim.lerp(base, center, squeeze * 0.55).m_82520_(0, 0.05 * squeeze, 0);
                scale *= (float) (1 - 0.35 * squeeze);
            }
            if (!gathering) {
                // Freshly placed items settle down with a small bounce.
                double landed = entry == null ? -1 : clock - entry.landedAt[i];
                // For 0.25 clock units after landing, an item starts 0.035 higher and settles down
                // while its scale grows from 0.92 with a slight overshoot.
                if (landed >= 0 && landed < 0.25) {
                    double k = landed / 0.25;
                    base = base.m_82520_(0, 0.035 * (1 - Anim.outCubic(k)), 0);
                    scale *= (float) (0.92 + 0.08 * Anim.outBack(k, 2.2));
                }
            }
            // Stable per-cell seed.
            long seed = pos.m_121878_() * 31L + i * 7919L;
            layout.renderItem(pose, buffers, cam, stack, base, Direction.m_122407_(facing), seed, scale, 0f, light, fade, false);
        }
    }
}
