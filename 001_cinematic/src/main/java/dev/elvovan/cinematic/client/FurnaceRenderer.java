package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;
import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the items held in every known furnace, and the glow of the lit ones.
 *
 * <p>Each stack shows one to four copies of its item depending on its count
 * (4 for 32+, 3 for 9+, 2 for 2+, else 1), spread over the slot's bed.
 */
public final class FurnaceRenderer {

    private FurnaceRenderer() {}

    /** Furnaces farther than 48 blocks from the camera are not drawn. */
    private static final double MAX_DISTANCE_SQR = 48.0 * 48.0;

    public static void renderAll(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Frustum frustum, ClientLevel level) {
        FurnaceStation mine = Scene.station(FurnaceStation.class);
        for (var e : ClientFurnaces.FURNACES.entrySet()) {
            BlockPos pos = e.getKey();
            // don't pay for furnace contents too far away to matter
            if (pos.m_203193_(cam) > MAX_DISTANCE_SQR) continue;
            BlockState state = level.m_8055_(pos);
            var kind = StationKind.of(state);
            FurnaceLayout layout = kind == null ? null : FurnaceLayout.of(kind);
            if (layout == null) continue;                                    // not a layout we run
            FurnaceAppearance appearance = FurnaceLayouts.current(kind);
            // Non-vanilla looks reach further out of the block, so cull with a wider box.
            if (!frustum.m_113029_(new AABB(pos)
                    .m_82400_(appearance.equals(FurnaceAppearance.VANILLA) ? 0.2 : 0.6)))
                continue;
            Direction facing = state.m_61143_(AbstractFurnaceBlock.f_48683_);

            // Each face's items are drawn only when the camera is on that face's side.
            Vec3 centre = FurnaceZones.point(pos, facing, 0.5, 0.5, 0.0);
            // The front counts as seen when the camera lies ahead of the front face's centre along
            // the facing normal.
            boolean frontSeen = cam.m_82546_(centre).m_82526_(Vec3.m_82528_(facing.m_122436_())) > 0.0;
            // The top counts as seen only when the camera is strictly above the block's upper
            // face.
            boolean topSeen = cam.f_82480_ > pos.m_123342_() + 1;

            // The inside of a lit furnace gets full block light; the output slot
            // uses the light in front of the furnace.
            boolean lit = state.m_61143_(AbstractFurnaceBlock.f_48684_);
            int outdoor = LevelRenderer.m_109541_(level, pos.m_121945_(facing));
            // When lit, the block-light part becomes 15 and the sky part is kept from the light in
            // front.
            int indoor = lit
                    ? LightTexture.m_109885_(15, LightTexture.m_109894_(outdoor))
                    : outdoor;

            ClientFurnaces.Entry entry = e.getValue();
            for (FurnaceLayout.Bed bed : layout.beds) {
                if (bed.face() == FurnaceZones.Face.FRONT
                        ? frontSeen : topSeen)
                    drawBed(pose, buffers, cam, pos, facing, entry, layout, appearance, bed,
                            bed.slot() == 2 ? outdoor : indoor);
            }

            if (lit) {
                // Only the furnace of the active station has a real cook progress. Every other lit
                // furnace glows as if it were half done.
                double cook = mine != null && mine.pos.equals(pos) ? mine.cook() : 0.5;
                drawGlow(pose, buffers, cam, pos, facing, layout, appearance, cook, frontSeen, topSeen);
            }
        }

        // In a client-only scene the station's furnace is drawn again from its own entry.
        if (mine != null && Scene.clientOnly()) {
            ClientFurnaces.Entry entry = ClientFurnaces.get(mine.pos);
            // With no client entry for the station, nothing more is drawn.
            if (entry == null) return;
            BlockState state = level.m_8055_(mine.pos);
            Direction facing = state.m_61143_(AbstractFurnaceBlock.f_48683_);
            var layout = mine.layout;
            var appearance = FurnaceLayouts.current(mine.kind());
            Vec3 centre = FurnaceZones.point(mine.pos, facing, 0.5, 0.5, 0.0);
            boolean frontSeen = cam.m_82546_(centre).m_82526_(Vec3.m_82528_(facing.m_122436_())) > 0.0;
            boolean topSeen = cam.f_82480_ > mine.pos.m_123342_() + 1;
            int outdoor = LevelRenderer.m_109541_(level, mine.pos.m_121945_(facing));
            int indoor = state.m_61143_(AbstractFurnaceBlock.f_48684_) ? LightTexture.m_109885_(
                    15, LightTexture.m_109894_(outdoor)) : outdoor;
            for (FurnaceLayout.Bed bed : layout.beds) {
                if (bed.face() == FurnaceZones.Face.FRONT
                        ? frontSeen : topSeen)
                    drawBed(pose, buffers, cam, mine.pos, facing, entry, layout, appearance, bed,
                            bed.slot() == 2 ? outdoor : indoor);
            }

            if (state.m_61143_(AbstractFurnaceBlock.f_48684_)) drawGlow(pose, buffers, cam, mine.pos, facing,
                    layout, appearance, mine.cook(), frontSeen, topSeen);
        }
    }

    /**
     * Draw the items of one slot. The stack shows one copy per count step —
     * 4 for 32+, 3 for 9+, 2 for 2+, else 1 (capped by the bed) — spread
     * along the bed rather than packed.
     */
    private static void drawBed(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos,
                                Direction facing, ClientFurnaces.Entry entry,
                                FurnaceLayout layout,
                                FurnaceAppearance appearance,
                                FurnaceLayout.Bed bed, int light) {
        ItemStack from = entry.items[bed.slot()];
        if (from.m_41619_()) return;
        // The count picks the number of copies before the bed's cap. For example, a count of 40
        // with maxCopies 2 shows 2 copies, and a count of 5 shows 2.
        int shown = Math.min(bed.maxCopies(),
                from.m_41613_() >= 32 ? 4 : (from.m_41613_() >= 9 ? 3 : (from.m_41613_() >= 2 ? 2 : 1)));
        // Items that just landed start pulled back and slide out over 0.3 seconds.
        double sincePull = Scene.clock() - entry.landedAt[bed.slot()];
        // A negative sincePull, where landedAt is ahead of the clock, gives no pull. At 0.15 s the
        // pull is 1 - outCubic(0.5); it falls to 0 at 0.3 s.
        double pull = sincePull >= 0 && sincePull < 0.3
                ? (1.0 - Anim.outCubic(sincePull / 0.3)) : 0.0;
        // The seed depends only on the block position and the slot, so each slot keeps its own
        // scatter. Copy i also passes seed + i*31 to the item placer.
        long seed = pos.m_121878_() * 131L + bed.slot() * 977L;
        for (int i = 0; i < shown; i++) {
            // Each copy sits at the centre of its own equal share of u0..u1. With three copies
            // these are 1/6, 3/6 and 5/6 of the way along.
            double cameAlong = shown == 1 ? (bed.u0() + bed.u1()) / 2.0
                    : bed.u0() + (bed.u1() - bed.u0()) * (i + 0.5) / shown;
            // Three bits per copy, taken every 5 bits from the seed, give values 0..7 mapped to
            // -0.5..+0.5. For example 7 becomes 0.5 and 0 becomes -0.5. Because the seed comes
            // only from position and slot, the scatter is the same every frame.
            double cameAcross = (seed >> (i * 5) & 7L) / 7.0 - 0.5;   // stable per-slot scatter
            Vec3 at;
            if (bed.face() == FurnaceZones.Face.FRONT) {
                // resting against the face, pushed out while sliding in
                double out = -bed.depth() + cameAcross * 0.02 + pull * 0.06;
                at = appearance.point(layout, pos, facing, bed.slot(), cameAlong,
                        bed.floor() + 0.002 + i * 0.0015, out, true);
            } else {
                // flat on the top, spread along the bed, lifted while sliding in
                double cameDepth = bed.floor() + cameAcross * 0.08;
                at = appearance.point(layout, pos, facing, bed.slot(), cameAlong, cameDepth,
                        -bed.depth() + pull * 0.06, true);
            }
            ItemPlacer.renderOne(pose, buffers, cam, from, at, facing, seed + i * 31L,
                    0.95f * (float) appearance.region(bed.slot()).itemScale(), bed.tilt(), light);
        }
    }

    // Which slot regions each kind of glow lights.
    private static final int[] FUEL_GLOW = {1};
    private static final int[] INPUT_GLOW = {0};
    private static final int[] COOKING_GLOW = {0, 2};

    /**
     * Additive glow of a lit furnace: flickering embers over the fuel, a
     * radial glow over the top, and a heat glow on the front that grows with
     * {@code cook}.
     */
    private static void drawGlow(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos,
                                 Direction facing, FurnaceLayout layout,
                                 FurnaceAppearance appearance,
                                 double cook, boolean frontSeen, boolean topSeen) {
        // The low 8 bits of the packed position shift the clock by up to 255*0.37 seconds, so
        // nearby furnaces flicker out of step.
        double now = Scene.clock() + (pos.m_121878_() & 255L) * 0.37;      // per-block phase
        // The base is 0.82 and the two sine terms add at most ±0.18, so flicker stays within
        // 0.64..1.0.
        double flicker = 0.82 + 0.10 * Math.sin(now * 11.3) + 0.08 * Math.sin(now * 23.1 + 1.3);
        var consumer = buffers.m_6299_(Fx.flatGlow());
        for (FurnaceLayout.Glow g : layout.glows) {
            if (g.face() == FurnaceZones.Face.FRONT
                    ? !frontSeen : !topSeen) continue;

            // Fire glows light only the fuel region. Top glows, and every glow in the vanilla
            // look, light only the input region. Other front glows light both the input and output
            // regions.
            int[] sub = g.fire() ? FUEL_GLOW
                    : (g.face() == FurnaceZones.Face.TOP
                    || appearance.equals(FurnaceAppearance.VANILLA)
                    ? INPUT_GLOW : COOKING_GLOW);
            for (int r : sub) {
            double[] rect = appearance.glowRect(layout, g, r);
            // A null rect means this appearance draws no glow for that region.
            if (rect == null) continue;

            // The region's offset is given in pixels.
            double out = 0.003 + appearance.region(r).out() / 16.0;
            if (g.fire()) {
                double i = 120.0 * flicker;
                FurnaceStation.glowQuad(pose, consumer, cam, pos,
                        facing, g.face(), rect, out,
                        rgb(i, 0.42, 0.10), rgb(i * 0.25, 0.35, 0.08));
            } else if (g.face() == FurnaceZones.Face.TOP) {
                // A disc centred on the rect, brighter the further the cooking has gone.
                double i = (130.0 + 90.0 * cook) * flicker;
                Vec3 c = FurnaceZones.top(pos, facing,
                        (rect[0] + rect[1]) / 2, (rect[2] + rect[3]) / 2, out);
                // The radius is 0.72 of the rect's width along its first axis.
                radial(pose, consumer, cam, c, (rect[1] - rect[0]) * 0.72, rgb(i, 0.45, 0.12));
            } else {
                double i = (35.0 + 70.0 * cook) * flicker;
                FurnaceStation.glowQuad(pose, consumer, cam, pos, facing,
                        g.face(), rect, out,
                        rgb(i, 0.5, 0.16), rgb(i * 0.08, 0.5, 0.16));
            }
            }
        }
    }

    /** A horizontal disc, bright at the centre and fading to black at the rim, drawn from both sides. */
    private static void radial(PoseStack pose, VertexConsumer consumer,
                               Vec3 cam, Vec3 c, double r, int[] top) {
        Matrix4f m = pose.m_85850_().m_252922_();
        final int SEG = 24;
        float x = (float) (c.f_82479_ - cam.f_82479_), y = (float) (c.f_82480_ - cam.f_82480_), z = (float) (c.f_82481_ - cam.f_82481_);
        for (int i = 0; i < SEG; i++) {
            double a0 = Math.PI * 2 * i / SEG, a1 = Math.PI * 2 * (i + 1) / SEG;
            float x0 = x + (float) (Math.cos(a0) * r), z0 = z + (float) (Math.sin(a0) * r);
            float x1 = x + (float) (Math.cos(a1) * r), z1 = z + (float) (Math.sin(a1) * r);
            // Each wedge is emitted twice, once with the reversed winding of the other, so the
            // disc shows from above and below. Each wedge is a quad with the centre repeated as
            // its fourth vertex.
            Fx.glowVertex(consumer, m, x, y, z, top[0], top[1], top[2], UP);
            Fx.glowVertex(consumer, m, x0, y, z0, 0, 0, 0, UP);
            Fx.glowVertex(consumer, m, x1, y, z1, 0, 0, 0, UP);
            Fx.glowVertex(consumer, m, x, y, z, top[0], top[1], top[2], UP);
            Fx.glowVertex(consumer, m, x, y, z, top[0], top[1], top[2], UP);
            Fx.glowVertex(consumer, m, x1, y, z1, 0, 0, 0, UP);
            Fx.glowVertex(consumer, m, x0, y, z0, 0, 0, 0, UP);
            Fx.glowVertex(consumer, m, x, y, z, top[0], top[1], top[2], UP);
        }
    }
    /**
     * This is the normal passed for every vertex of the radial disc.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    private static int[] rgb(double r, double g, double b) {
        // The channels are scaled by the given fractions of r and cut to int. For example,
        // rgb(120, 0.42, 0.10) gives {120, 50, 12}.
        return new int[]{(int) r, (int) (r * g), (int) (r * b)};
    }
}
