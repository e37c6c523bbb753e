/*
 * Rewrites arm rotations, and at a campfire also leg rotations, for players that ClientPayloads
 * reports at a station. The inject sits at the TAIL of setupAnim, after the model has posed these
 * parts, so each assignment replaces that frame's result. The station kind picks a case. Each case
 * mixes fixed base angles with small periodic terms driven by a per-player phase t. The
 * grindstone, stonecutter and anvil cases also switch on how long ago ClientMenus recorded a menu
 * move.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.AnvilStation;
import dev.elvovan.cinematic.client.ClientMenus;
import dev.elvovan.cinematic.client.ClientPayloads;
import dev.elvovan.cinematic.client.GrindstoneStation;
import dev.elvovan.cinematic.client.ShelfBooks;
import dev.elvovan.cinematic.client.StonecutterStation;
import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides the arms (and, at a campfire, the legs) of every player currently
 * posed at a station. Runs at the end of setupAnim, so these assignments win.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin<T extends LivingEntity> {

    @Shadow @Final public ModelPart f_102811_; // rightArm
    @Shadow @Final public ModelPart f_102812_; // leftArm
    @Shadow @Final public ModelPart f_102813_; // rightLeg
    @Shadow @Final public ModelPart f_102814_; // leftLeg

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void cinematic$stationPose(T entity, float limbSwing, float limbSwingAmount,
                                       float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Non-player living entities use the same model class, so they keep their ordinary
        // animation.
        if (!(entity instanceof Player)) return;
        StationKind kind = ClientPayloads.atStation(entity.m_19879_());
        // With no station recorded for this id, the pose from setupAnim stays.
        if (kind == null) return;

        // The entity id shifts the phase. At ageInTicks 100, id 7 gives t = 9 + 7 = 16 and id 8
        // gives 17, so neighbours at the same station never swing in step.
        float t = ageInTicks * 0.09F + entity.m_19879_(); // de-synced per player
        // Time since this player's last menu move. It is compared below against per-station
        // windows of 2.4, 1.05 and 2.05 that decide whether a stroke plays.
        double move = ClientMenus.sinceMove(entity.m_19879_());
        switch (kind) {
            // The right arm oscillates with amplitudes 0.12 and 0.08. The left arm moves only
            // ±0.03 around -1.6, so it reads as resting.
            case FURNACE, SMOKER, BREWING -> {
                // One arm stokes while the other rests on the casing.
                f_102811_.f_104203_ = -1.32F + Mth.m_14031_(t * 1.3F) * 0.12F;
                f_102811_.f_104204_ = -0.12F + Mth.m_14031_(t * 0.8F) * 0.08F;
                f_102811_.f_104205_ = 0.04F;
                f_102812_.f_104203_ = -1.6F + Mth.m_14031_(t + 2.1F) * 0.03F;
                f_102812_.f_104204_ = 0.32F;
                f_102812_.f_104205_ = -0.05F;
            }
            // Both arms share the 0.7 rate and differ in phase by 1.4, which gives mirrored but
            // slightly offset hands.
            case ENCHANTING, BEACON -> {
                // Hands splay over the table and work invisible forces.
                f_102811_.f_104203_ = -1.75F + Mth.m_14031_(t * 0.7F) * 0.06F;
                f_102811_.f_104204_ = -0.32F + Mth.m_14031_(t * 0.5F) * 0.05F;
                f_102811_.f_104205_ = 0.18F;
                f_102812_.f_104203_ = -1.75F + Mth.m_14031_(t * 0.7F + 1.4F) * 0.06F;
                f_102812_.f_104204_ = 0.32F;
                f_102812_.f_104205_ = -0.18F;
            }
            case CHISELED_BOOKSHELF -> {
                // Reading: both hands hold the open book.
                if (ShelfBooks.reading(entity.m_19879_())) {
                    f_102811_.f_104203_ = -1.05F + Mth.m_14031_(t * 0.6F) * 0.02F;
                    f_102811_.f_104204_ = -0.42F;
                    f_102811_.f_104205_ = 0.05F;
                    f_102812_.f_104203_ = -1.05F + Mth.m_14031_(t * 0.6F + 1.4F) * 0.02F;
                    f_102812_.f_104204_ = 0.42F;
                    f_102812_.f_104205_ = -0.05F;
                    // Leaves the switch here. Otherwise the reaching assignments below would
                    // overwrite the reading pose.
                    break;
                }
                // Reaching up to select books from the shelves.
                f_102811_.f_104203_ = -1.4F + Mth.m_14031_(t * 0.9F) * 0.1F;
                f_102811_.f_104204_ = -0.1F + Mth.m_14031_(t * 0.55F) * 0.18F;
                f_102811_.f_104205_ = 0.04F;
                f_102812_.f_104203_ = -0.55F;
                f_102812_.f_104204_ = 0.1F;
                f_102812_.f_104205_ = -0.1F;
            }
            // The only case that writes the leg parts. Every other case leaves the legs as
            // setupAnim set them.
            case CAMPFIRE -> {
                // Kneeling at the fire with one arm reaching out.
                f_102813_.f_104203_ = -2.0F;             // right leg forward (kneel)
                f_102813_.f_104204_ = 0.12F;
                f_102813_.f_104205_ = 0.05F;
                f_102814_.f_104203_ = -1.45F;
                f_102814_.f_104204_ = -0.22F;
                f_102814_.f_104205_ = 0.0F;
                f_102811_.f_104203_ = -1.05F + Mth.m_14031_(t * 0.6F) * 0.03F;
                f_102811_.f_104204_ = -0.1F;
                f_102811_.f_104205_ = 0.05F;
                f_102812_.f_104203_ = 0.35F;
                f_102812_.f_104204_ = 0.0F;
                f_102812_.f_104205_ = -0.32F;
            }
            case GRINDSTONE -> {
                // After 2.4 the stroke drops to 0 and only the base angles remain. Inside the
                // window the same stroke is added to both arms' second rotation field.
                float stroke = move < 2.4
                    ? GrindstoneStation.armSway(move) : 0.0F;
                f_102811_.f_104203_ = -1.15F + Mth.m_14031_(t * 1.1F) * 0.03F;
                f_102811_.f_104204_ = -0.32F + stroke;
                f_102811_.f_104205_ = 0.05F;
                f_102812_.f_104203_ = -1.2F + Mth.m_14031_(t * 1.1F + 1.3F) * 0.03F;
                f_102812_.f_104204_ = 0.3F + stroke;
                f_102812_.f_104205_ = -0.05F;
            }
            case LOOM -> {
                // Long slow throws, one arm and then the other.
                float throwing = Mth.m_14031_(t * 2.2F) * 0.2F;
                f_102811_.f_104203_ = -1.0F + Mth.m_14031_(t * 1.1F) * 0.04F;
                f_102811_.f_104204_ = -0.35F + throwing;
                f_102811_.f_104205_ = 0.05F;
                f_102812_.f_104203_ = -1.0F + Mth.m_14031_(t * 1.1F + 1.3F) * 0.04F;
                f_102812_.f_104204_ = 0.35F + throwing;
                f_102812_.f_104205_ = -0.05F;
            }
            case STONECUTTER -> {
                // armTurns must return at least two entries. Index 0 drives the left arm and index
                // 1 the right. From 1.05 onward the fixed pair -0.2 and -0.12 holds.
                float[] turns = move < 1.05
                    ? StonecutterStation.armTurns(move) : new float[] { -0.2F, -0.12F };
                f_102812_.f_104203_ = -1.0F + Mth.m_14031_(t + 2.1F) * 0.04F;
                f_102812_.f_104204_ = turns[0];
                f_102812_.f_104205_ = -0.06F;
                f_102811_.f_104203_ = -0.98F + Mth.m_14031_(t) * 0.05F;
                f_102811_.f_104204_ = turns[1];
                f_102811_.f_104205_ = 0.06F;
            }
            case ANVIL -> {
                // The left arm steadies the work.
                f_102812_.f_104203_ = -1.05F + Mth.m_14031_(t + 2.1F) * 0.04F;
                f_102812_.f_104204_ = 0.28F;
                f_102812_.f_104205_ = -0.06F;
                // Shortly after a menu move the right arm follows the forging stroke.
                boolean forging = move < 2.05;
                f_102811_.f_104203_ = forging ? AnvilStation.armPitch(move)
                    : -0.98F + Mth.m_14031_(t) * 0.05F;
                f_102811_.f_104204_ = forging ? -0.35F : -0.2F;
                f_102811_.f_104205_ = 0.08F;
            }
            // Any station kind without its own case gets this generic mirrored hold with small
            // independent sways.
            default -> {
                f_102811_.f_104203_ = -0.98F + Mth.m_14031_(t) * 0.07F;
                f_102811_.f_104204_ = -0.16F + Mth.m_14031_(t * 0.7F) * 0.05F;
                f_102811_.f_104205_ = 0.06F;
                f_102812_.f_104203_ = -0.98F + Mth.m_14031_(t + 2.1F) * 0.05F;
                f_102812_.f_104204_ = 0.16F;
                f_102812_.f_104205_ = -0.06F;
            }
        }
    }
}
