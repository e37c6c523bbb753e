package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The per-frame render work of the menu stations: the player's own station, and the effects and
 *  contents of stations other players are using nearby. */
public final class MenuRenderer {

    /** Beyond this we cease to see it. */
    private static final double MAX_DISTANCE_SQR = 48.0 * 48.0;

    private MenuRenderer() {}

    public static void renderAll(PoseStack pose, MultiBufferSource buffers,
                                 Camera camera, Frustum frustum, ClientLevel level) {
        Vec3 cam = camera.m_90583_();
        // Our own station is framed and drawn only while a scene is active and its station is a
        // menu station.
        MenuStation<?> mine = Scene.active() && Scene.station instanceof MenuStation<?> m ? m : null;
        if (mine != null) {
            mine.frame();
            // Our own station is always drawn, whatever its distance or the frustum.
            mine.renderScene(pose, buffers, camera, LevelRenderer.m_109541_(level, mine.lightPos()));
        }
        // Stations tracked for other players; entries whose block is gone are dropped.
        double clock = Scene.clock();
        double dt = Scene.frameDt;
        var entries = ClientMenus.BLOCKS.entrySet().iterator();
        while (entries.hasNext()) {
            var e = entries.next();
            BlockPos pos = e.getKey();
            ClientMenus.Entry entry = e.getValue();
            BlockState state = level.m_8055_(pos);
            // An entry whose block no longer matches its kind, or whose kind is unknown, is
            // removed from the shared map during iteration. This is safe because it goes through
            // the iterator.
            if (entry.kind == null || !entry.kind.matches(state)) { entries.remove(); continue; }
            // Our own station is drawn above; others only within range.
            if (mine == null || !mine.pos.equals(pos)) {
                // Only stations within 48 blocks are drawn. The distance is measured from the
                // block's corner to the camera.
                if (pos.m_203193_(cam) <= MAX_DISTANCE_SQR) {
                    double age = clock - entry.fxAt;
                    double move = clock - entry.moveAt;
                    // Effects play even when the block is outside the frustum.
                    switch (entry.kind) {
                        case ANVIL -> AnvilStation.onlookerFx(pos, entry, move, dt);
                        case GRINDSTONE -> GrindstoneStation.onlookerFx(pos, state, entry, move, dt);
                        case SMITHING -> SmithingStation.onlookerFx(pos, entry.side, age, dt);
                        case STONECUTTER -> StonecutterStation.onlookerFx(pos, entry, move, dt);
                        case BEACON -> BeaconStation.onlookerFx(pose, buffers, camera, pos, age, dt);
                        default -> {}
                    }
                    // Contents are culled against a box grown by 1.5 blocks, so items and hands
                    // reaching past the block still count as visible.
                    if (frustum.m_113029_(new AABB(pos).m_82400_(1.5))) {
                        int light = LevelRenderer.m_109541_(level,
                                entry.kind == StationKind.GRINDSTONE ? pos : pos.m_7494_());
                        switch (entry.kind) {
                            case ANVIL -> {
                                // shortly after a move, the item is drawn in transit
                                if (move < 2.05) AnvilStation.drawOnlooker(pose, buffers, camera, pos, entry, move, light);
                                else AnvilStation.drawContents(pose, buffers, cam, pos, entry.side, entry.items, light);
                            }
                            case GRINDSTONE -> {
                                // the wheel rim is drawn while it still spins
                                if (entry.spin > 0.01)
                                    GrindstoneStation.drawRim(pose, buffers, cam,
                                            GrindstoneStation.wheelCenter(pos, state), entry.side, entry.run, light);
                                // shortly after a move, the item is drawn in transit
                                if (move < 2.4) GrindstoneStation.drawOnlooker(pose, buffers, camera, pos, state, entry, move, light);
                                else GrindstoneStation.drawContents(pose, buffers, cam, pos, state, entry.side, entry.items, light);
                            }
                            case SMITHING -> SmithingStation.drawContents(pose, buffers, cam, pos, entry.side, entry.items, light);
                            // a move into the bag takes longer than one onto the bench
                            case STONECUTTER -> {
                                if (move < (entry.moveToBag ? 1.5 : 1.05)) StonecutterStation.drawOnlooker(pose, buffers, camera, pos, entry, move, light);
                                else StonecutterStation.drawContents(pose, buffers, cam, pos, entry.side, entry.items, light);
                            }
                            case LOOM -> LoomStation.drawContents(pose, buffers, cam, pos, entry.side, entry.items, light);
                            case CARTOGRAPHY -> CartographyStation.drawContents(pose, buffers, cam, pos, entry.side, entry.items, light);
                            case BEACON -> BeaconStation.drawContents(pose, buffers, camera, pos, entry.side, entry.items);
                            default -> {}
                        }
                    }
                }
            }
        }
    }
}
