// Stand-in for EntityModelSet: only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

/**
 * Bakes a fresh part tree for a layer. The stand-in knows the shapes the mod reaches for: the
 * banner (flag, pole, bar) and the player (humanoid parts plus sleeves, pants and jacket); any
 * other layer is an empty root.
 */
public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation layer) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        String name = layer.m_171123_().m_135815_();
        if (name.equals("banner")) {
            parts.put("flag", part(0, -32, 0, box(-10, 0, -2, 20, 40, 1, 0)));
            parts.put("pole", part(0, 0, 0, box(-1, -30, -1, 2, 42, 2, 0)));
            parts.put("bar", part(0, 0, 0, box(-10, -32, -1, 20, 2, 2, 0)));
        } else if (name.equals("player") || name.equals("player_slim")) {
            boolean slim = name.equals("player_slim");
            float armW = slim ? 3 : 4, armY = slim ? 2.5F : 2;
            parts.put("head", part(0, 0, 0, box(-4, -8, -4, 8, 8, 8, 0)));
            parts.put("hat", part(0, 0, 0, box(-4, -8, -4, 8, 8, 8, 0.5F)));
            parts.put("body", part(0, 0, 0, box(-4, 0, -2, 8, 12, 4, 0)));
            parts.put("jacket", part(0, 0, 0, box(-4, 0, -2, 8, 12, 4, 0.25F)));
            parts.put("right_arm", part(-5, armY, 0, box(1 - armW, -2, -2, armW, 12, 4, 0)));
            parts.put("right_sleeve", part(-5, armY, 0, box(1 - armW, -2, -2, armW, 12, 4, 0.25F)));
            parts.put("left_arm", part(5, armY, 0, box(-1, -2, -2, armW, 12, 4, 0)));
            parts.put("left_sleeve", part(5, armY, 0, box(-1, -2, -2, armW, 12, 4, 0.25F)));
            parts.put("right_leg", part(-1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, 0)));
            parts.put("right_pants", part(-1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, 0.25F)));
            parts.put("left_leg", part(1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, 0)));
            parts.put("left_pants", part(1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, 0.25F)));
        }
        return new ModelPart(new ArrayList<>(), parts);
    }

    private static ModelPart.Cube box(float x, float y, float z, float w, float h, float d, float grow) {
        return new ModelPart.Cube(0, 0, x, y, z, w, h, d, grow, grow, grow, false, 64, 64, EnumSet.allOf(Direction.class));
    }

    private static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        cubes.add(cube);
        ModelPart p = new ModelPart(cubes, new LinkedHashMap<>());
        p.m_171327_(x, y, z);
        return p;
    }
}
