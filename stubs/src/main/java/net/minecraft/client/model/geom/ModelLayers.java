// Stand-in for ModelLayers: only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171264_ = main("banner");      // BANNER
    public static final ModelLayerLocation f_171162_ = main("player");      // PLAYER
    public static final ModelLayerLocation f_171166_ = main("player_slim"); // PLAYER_SLIM

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main");
    }
}
