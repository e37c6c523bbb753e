/*
 * Draws the armor a player wears in two equipment slots over bent leg meshes, along either a
 * model-space path or a world-space path. Each entry point wraps its own bending arguments in a
 * Geometry lambda and passes it to draw. For each slot, draw checks that the stack is armor meant
 * for that slot, then sends every pass through the same lambda: one per material layer, then an
 * optional trim and an optional glint.
 */
package dev.elvovan.cinematic.client;

import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5253;
import net.minecraft.class_742;
import net.minecraft.class_8053;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

/** Draws worn leg and foot armor, with trims and glint, over bent leg meshes. */
final class CampfireArmor {
    private CampfireArmor() {}

    /**
     * The slot the code calls legs uses INNER and the other slot uses OUTER; the two meshes differ
     * only in the third argument, 0.5 against 1.0.
     */
    private static final LegMesh INNER = new LegMesh(0, 16, 0.5f, 32.0f);
    private static final LegMesh OUTER = new LegMesh(0, 16, 1.0f, 32.0f);

    static void drawOnModel(class_4587 pose, class_4597 buffers, class_742 player,
            boolean right, float knee, int light) {
        // Only this model path passes class_4608.field_21444; the scene path takes world points
        // and an outward vector instead.
        draw(player, buffers, right, (mesh, vertices, color) ->
                mesh.drawBentOnModel(pose, vertices, knee, light, class_4608.field_21444, color));
    }

    static void drawInScene(class_4587 pose, class_4597 buffers, class_243 camera,
            class_742 player, boolean right, class_243 hip, class_243 knee,
            class_243 foot, class_243 outward, int light) {
        draw(player, buffers, right, (mesh, vertices, color) -> mesh.drawBentInScene(
                pose, vertices, camera, hip, knee, foot, outward, light, color));
    }

    private static void draw(class_742 player, class_4597 buffers, boolean right,
            Geometry geometry) {
        // The legs slot goes first, so the second slot's passes are emitted after it.
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6172, class_1304.field_6166}) {
            class_1799 stack = player.method_6118(slot);
            // An armor item whose own slot differs from the one it sits in is skipped.
            if (!(stack.method_7909() instanceof class_1738 armor) || armor.method_7685() != slot) {
                continue;
            }
            boolean legs = slot == class_1304.field_6172;
            LegMesh mesh = legs ? INNER : OUTER;
            for (class_1741.class_9196 layer : armor.method_7686().comp_349().comp_2302()) {
                // Layers flagged by method_56692 take the stack's color, with -6265536 as the
                // value handed over when none is read; all other layers get -1.
                int tint = layer.method_56692()
                        ? class_5253.class_5254.method_57174(class_9282.method_57470(stack, -6265536))
                        : -1;
                class_2960 texture = layer.method_56693(legs);
                geometry.draw(mesh, buffers.getBuffer(class_1921.method_25448(texture)), tint);
            }
            class_8053 trim = stack.method_57824(class_9334.field_49607);
            if (trim != null) {
                class_2960 trimTexture = legs ? trim.method_48434(armor.method_7686())
                        : trim.method_48436(armor.method_7686());
                // The trim pass uses a tint of -1, so the stack color never reaches it.
                class_4588 trimmed = class_310.method_1551().method_1554()
                        .method_24153(class_4722.field_42071)
                        .method_4608(trimTexture)
                        .method_24108(buffers.getBuffer(class_4722.method_48480(
                                trim.method_48424().comp_349().comp_1905())));
                geometry.draw(mesh, trimmed, -1);
            }
            // Glint redraws the same mesh into its own buffer on top of the earlier passes.
            if (stack.method_7958()) {
                geometry.draw(mesh, buffers.getBuffer(class_1921.method_27949()), -1);
            }
        }
    }

    @FunctionalInterface
    private interface Geometry {
        void draw(LegMesh mesh, class_4588 vertices, int tint);
    }
}
