/*
 * renderAll runs once per frame. It first lets the local player's EnchantStation draw its own
 * scene. It then draws a ring pair, floating item, lapis and post-enchant beam for each entry in
 * ClientEnchants.TABLES that is within 48 blocks, is still an enchanting table and is inside the
 * frustum. Finally it draws a plain ring pair for enchanting stations in ClientPayloads.AT_STATION
 * that are not drawn yet. The shared DRAWN set is cleared at the start of each call, so it only
 * holds the current frame's positions.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the enchanting effects of every known table near the camera, plus the local
 * player's own enchanting station.
 */
public final class EnchantRenderer {

    private EnchantRenderer() {}

    /**
     * 48 blocks, squared to 2304 so it can be compared against squared distances.
     */
    private static final double MAX_DISTANCE_SQR = 48 * 48;

    private static final Set<BlockPos> DRAWN = new HashSet<>();

    public static void renderAll(PoseStack pose, MultiBufferSource buffers, Camera camera,
                                 Frustum frustum, ClientLevel level) {
        Vec3 cam = camera.getPosition();
        // The local station draws its own scene.
        EnchantStation mine = Scene.station(EnchantStation.class);
        if (mine != null) {
            mine.renderScene(pose, buffers, camera,
                    LevelRenderer.getLightColor(level, mine.pos.above()));
        }
        Set<BlockPos> drawn = DRAWN;
        drawn.clear();
        double clock = Scene.clock();
        for (Map.Entry<BlockPos, ClientEnchants.Entry> e : ClientEnchants.TABLES.entrySet()) {
            BlockPos pos = e.getKey();
            // The local station's table is skipped because its own scene covers it. So are tables
            // more than 48 blocks from the camera, blocks that are no longer enchanting tables,
            // and boxes outside the frustum.
            if ((mine != null && mine.pos.equals(pos)) || pos.distToCenterSqr(cam) > MAX_DISTANCE_SQR
                    || !level.getBlockState(pos).is(Blocks.ENCHANTING_TABLE)
                    || !frustum.isVisible(visibleBox(pos))) {
                continue;
            }
            drawn.add(pos);
            ClientEnchants.Entry entry = e.getValue();
            double flash = clock - entry.flashAt;
            // The boost is 1.2 at the moment of flashAt and falls linearly to 0 after 1.2 clock
            // units. For example, 0.3 units after the flash gives 1.2 × 0.75 = 0.9. Before
            // flashAt, or once the window has passed, the boost is 0.
            double boost = flash >= 0 && flash < 1.2 ? 1.2 * (1 - flash / 1.2) : 0;
            // The circle is ready (violet) when there is no item or some lapis is present. It is
            // red when an item sits without lapis.
            drawCircle(pose, buffers, cam, pos, 0.28 + boost, clock, entry.item.isEmpty() || entry.lapis > 0);
            Vec3 at = EnchantStation.itemPosition(pos, entry.side, clock);
            if (!entry.item.isEmpty()) {
                // The item spins at 40° per clock unit plus layout slot 0's rotation. Its size is
                // 0.34 times that slot's scale.
                EnchantStation.drawFloating(pose, buffers, cam, entry.item, at,
                        (float) (clock * 40.0
                                + SpatialLayouts.current(StationKind.ENCHANTING).rotation(0)),
                        0.34f * SpatialLayouts.current(StationKind.ENCHANTING).scale(0));
            }
            if (entry.lapis > 0) {
                // The lapis uses layout slot 1, and that slot's rotation is negated here.
                EnchantStation.drawLapis(pose, buffers, cam,
                        EnchantStation.lapisPosition(pos, entry.side), entry.lapis,
                        LevelRenderer.getLightColor(level, pos.above()),
                        SpatialLayouts.current(StationKind.ENCHANTING).scale(1),
                        (float) -SpatialLayouts.current(StationKind.ENCHANTING).rotation(1));
            }
            if (boost > 0) {
                // Short fading beam rising through the item after an enchant.
                float b = (float) boost;
                // The beam's base is at table-top height directly under the item. Its colour
                // channels are scaled by the boost, so at 1.2 the blue channel saturates.
                EnchantFx.beam(pose, buffers, cam, new Vec3(at.x, EnchantFx.top(pos).y, at.z),
                        1.9, 0.6, clock * 0.9, 0.7f * b, 0.5f * b, 1.0f * b);
            }
        }
        // Tables with a player at the station but no table entry still get their circle.
        for (ClientPayloads.AtStation at : ClientPayloads.AT_STATION.values()) {
            // A position already drawn from TABLES, or belonging to the local station, is not
            // drawn again. The distance test here rejects 48 blocks exactly, whereas the first
            // loop still draws that case.
            if (at.kind() != StationKind.ENCHANTING || drawn.contains(at.pos())
                    || (mine != null && mine.pos.equals(at.pos()))
                    || at.pos().distToCenterSqr(cam) >= MAX_DISTANCE_SQR
                    || !frustum.isVisible(visibleBox(at.pos()))) {
                continue;
            }
            drawn.add(at.pos());
            // No boost and always violet, because there is no table entry to read item or lapis
            // from.
            drawCircle(pose, buffers, cam, at.pos(), 0.28, clock, true);
        }
    }

    /** The table grown by half a block and stretched two blocks up, covering the floating item. */
    private static AABB visibleBox(BlockPos pos) {
        // Inflating by 0.5 gives a box from pos - 0.5 to pos + 1.5 on each axis. The box is then
        // extended up to pos.y + 3.5.
        return new AABB(pos).inflate(0.5).expandTowards(0, 2, 0);
    }

    private static void drawCircle(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                                   BlockPos pos, double glow, double clock, boolean ready) {
        float g = (float) glow;
        Vec3 top = EnchantFx.top(pos);
        // Two counter-rotating rings on the table top: violet when ready, red otherwise.
        EnchantFx.CirclePalette palette = ready ? EnchantFx.CirclePalette.VIOLET : EnchantFx.CirclePalette.RED;
        // The outer ring has radius 0.47 and turns at +0.25 rad per clock unit. The inner ring has
        // radius 0.25 and turns at -0.42. They are lifted 0.003 and 0.004 so neither shares a
        // depth with the table top or with the other. At the base glow of 0.28 their brightness is
        // 0.238 and 0.154.
        EnchantFx.circle(pose, buffers, cam, top.add(0, 0.003, 0), 0.47, clock * 0.25, palette, 0.85f * g);
        EnchantFx.circle(pose, buffers, cam, top.add(0, 0.004, 0), 0.25, -clock * 0.42, palette, 0.55f * g);
    }

}
