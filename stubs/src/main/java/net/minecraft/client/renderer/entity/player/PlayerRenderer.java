// Stand-in for PlayerRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Adds no layers, unlike Minecraft's constructor, which adds armour, held-item, cape and other
     * layers.
     */
    public PlayerRenderer(EntityModelSet models, boolean slim) { // host
        super(new PlayerModel<>(models.m_171103_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim));
    }
}
