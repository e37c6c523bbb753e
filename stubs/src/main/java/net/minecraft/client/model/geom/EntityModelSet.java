// Stand-in for EntityModelSet: only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bakes a fresh part tree for a layer: the named parts the mod and the player renderer reach for
 * (the banner's flag, pole and bar; the player's limbs and overlays), with no boxes; any other
 * layer is an empty root.
 */
public class EntityModelSet {
    private static final List<String> BANNER = List.of("flag", "pole", "bar");
    private static final List<String> PLAYER = List.of("head", "hat", "body", "jacket", "right_arm", "right_sleeve",
            "left_arm", "left_sleeve", "right_leg", "right_pants", "left_leg", "left_pants");

    public ModelPart m_171103_(ModelLayerLocation layer) {
        String name = layer.m_171123_().m_135815_();
        List<String> names = name.equals("banner") ? BANNER
                : name.equals("player") || name.equals("player_slim") ? PLAYER : List.of();
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String part : names) parts.put(part, new ModelPart(new LinkedHashMap<>()));
        return new ModelPart(parts);
    }
}
