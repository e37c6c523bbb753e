/*
 * Adds a render layer to player models that draws a hammer in the right hand while that player is
 * at an anvil station. How much of the hammer shows comes from the anvil's timing for that
 * player's latest move. addTo has to run while renderers gain their layers, so that every player
 * skin renderer gets one.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.EntityRenderersEvent;

public final class PropLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public PropLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	/**
	 * 0 unless the entity is at an anvil station; otherwise it depends on the time since that
	 * entity's last station move.
	 */
	public static double hammer(Entity entity) {
		return ClientPayloads.atStation(entity.m_19879_()) == StationKind.ANVIL
				? AnvilStation.hammerShown(ClientMenus.sinceMove(entity.m_19879_())) : 0;
	}

	@Override
	public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
			float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
			float netHeadYaw, float headPitch) {
		double shown = hammer(player);
		if (shown <= 0.001)
			return;
		pose.m_85836_();
		// Moved into the right arm's space, so the hammer follows the arm's pose.
		m_117386_().m_6002_(HumanoidArm.RIGHT, pose);
		HammerModel.renderInArm(pose, buffers, shown, light);
		pose.m_85849_();
	}

	/**
	 * Adds one layer to every skin whose renderer is a PlayerRenderer, so every player model can
	 * show the hammer.
	 */
	public static void addTo(EntityRenderersEvent.AddLayers event) {
		for (String skin : event.getSkins())
			if (event.getSkin(skin) instanceof PlayerRenderer renderer)
				renderer.m_115326_(new PropLayer(renderer));
	}
}
