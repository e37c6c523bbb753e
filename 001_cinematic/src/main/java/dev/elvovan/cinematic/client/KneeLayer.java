/*
 * Draws a bent right leg for players the client reports as sitting at a campfire station. Each
 * frame, submit checks that state and moves the pose onto the parent model's right leg. It then
 * draws skin, pants, leggings and boots as a thigh stretched to four thirds its height and a shin
 * moved six units down and turned by KNEE. Skin and pants get that bend from the pose stack, while
 * armour has it built into its own models, so the two paths must keep the same numbers.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.station.StationKind;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import org.joml.Matrix4f;

/**
 * Bent legs for a player sitting at a campfire station: skin, pants, leggings and boots are drawn as an
 * upper and a lower section hanging off the right leg.
 */
public final class KneeLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

	/**
	 * Global switch read by sitting; when false, no player gets bent legs, whatever the station.
	 */
	public static boolean bends = true;

	/** Hip and knee angles of the sitting pose, in radians. */
	public static final float THIGH = -2.2F;
	public static final float KNEE = 1.95F;

	private final EquipmentLayerRenderer equipment;
	// Skin and pants leg cubes, upper and lower sections.
	private final ModelPart skinThigh = part(0, 16, 0.0F, 64.0F);
	/**
	 * The shin samples the texture six rows below the thigh; the pants cubes use the overlay rows
	 * and are slightly inflated so they wrap the skin.
	 */
	private final ModelPart skinShin = part(0, 22, 0.0F, 64.0F);
	private final ModelPart pantsThigh = part(0, 32, 0.25F, 64.0F);
	private final ModelPart pantsShin = part(0, 38, 0.25F, 64.0F);
	private final Model<AvatarRenderState> leggings = armorModel(0.5F);
	/**
	 * Boots are inflated more than leggings, so they enclose the leggings where both cover the
	 * leg.
	 */
	private final Model<AvatarRenderState> boots = armorModel(1.0F);

	public KneeLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer, EquipmentLayerRenderer equipment) {
		super(renderer);
		this.equipment = equipment;
	}

	/** Whether the player with this entity id sits at a campfire and gets bent legs. */
	public static boolean sitting(int playerId) {
		return bends && ClientPayloads.atStation(playerId) == StationKind.CAMPFIRE;
	}

	@Override
	public void submit(PoseStack pose, SubmitNodeCollector nodes, int light, AvatarRenderState state, float angleZ, float angleX) {
		// Players who are not sitting skip the layer, so only the parent's normal leg is drawn.
		if (!sitting(state.id)) return;
		pose.pushPose();
		PlayerModel model = getParentModel();
		model.rightLeg.translateAndRotate(pose);
		// Invisible players lose only skin and pants; their leggings and boots are still drawn.
		if (!state.isInvisible) {
			submitParts(nodes, pose, light, skinThigh, skinShin,
					RenderTypes.entitySolid(state.skin.body().texturePath()));
			if (state.showRightPants) {
				submitParts(nodes, pose, light, pantsThigh, pantsShin,
						RenderTypes.entityTranslucent(state.skin.body().texturePath()));
			}
		}
		// leggings and boots follow the same bend
		submitArmor(nodes, pose, light, state, state.legsEquipment, EquipmentSlot.LEGS, leggings,
				EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS);
		submitArmor(nodes, pose, light, state, state.feetEquipment, EquipmentSlot.FEET, boots,
				EquipmentClientInfo.LayerType.HUMANOID);
		// Undoes the push above, so the right-leg transform does not carry into later layers.
		pose.popPose();
	}

	private static void submitParts(SubmitNodeCollector nodes, PoseStack pose, int light, ModelPart thigh, ModelPart shin, RenderType renderType) {
		pose.pushPose();
		// Scaling the 6-unit cube by 4/3 gives an 8-unit thigh.
		pose.scale(1.0F, 1.3333334F, 1.0F);
		nodes.submitModelPart(thigh, pose, renderType, light, OverlayTexture.NO_OVERLAY, null);
		pose.popPose();
		pose.pushPose();
		// 0.375 blocks is 6 model units, the unscaled cube height, where the shin pivots before it
		// is turned about the X axis.
		pose.translate(0.0F, 0.375F, 0.0F);
		pose.mulPose(new Matrix4f().rotation(Axis.XP.rotation(KNEE)));
		nodes.submitModelPart(shin, pose, renderType, light, OverlayTexture.NO_OVERLAY, null);
		pose.popPose();
	}

	private void submitArmor(
		SubmitNodeCollector nodes,
		PoseStack pose,
		int light,
		AvatarRenderState state,
		ItemStack stack,
		EquipmentSlot slot,
		Model<AvatarRenderState> model,
		EquipmentClientInfo.LayerType layer
	) {
		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		// Nothing is drawn when the stack has no equippable component, is for another slot or has
		// no equipment asset.
		if (equippable == null || equippable.slot() != slot || equippable.assetId().isEmpty()) return;
		equipment.renderLayers(layer, equippable.assetId().get(), model, state, stack, pose, nodes, light, state.outlineColor);
	}

	private static Model<AvatarRenderState> armorModel(float inflation) {
		ModelPart thigh = part(0, 16, inflation, 32.0F);
		// The shin is 0.02 thinner than the thigh, so the faces of the two overlapping cubes do
		// not coincide.
		ModelPart shin = part(0, 22, inflation - 0.02F, 32.0F);
		// These three settings repeat the scale, offset and rotation that submitParts applies on
		// the pose stack.
		thigh.yScale = 1.3333334F;
		shin.y = 6.0F;
		shin.xRot = KNEE;
		ModelPart root = new ModelPart(List.of(), Map.of("thigh", thigh, "shin", shin));
		return new Model<>(root, RenderTypes::entitySolid) {};
	}

	private static ModelPart part(int u, int v, float inflation, float textureHeight) {
		// Each cube is 4 by 6 by 4 units with its top at the pivot, so it hangs down from the
		// joint, and all six faces are kept.
		ModelPart.Cube cube = new ModelPart.Cube(u, v, -2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
				inflation, inflation, inflation, false, 64.0F, textureHeight, EnumSet.allOf(Direction.class));
		return new ModelPart(List.of(cube), Map.of());
	}
}
