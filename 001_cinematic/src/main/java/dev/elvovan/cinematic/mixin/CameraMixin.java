/*
 * Replaces the camera's orientation and position with a pose from CameraRig at the end of setup.
 * The player's own rotation fields are only read, never written.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.CameraRig;
import dev.elvovan.cinematic.client.Scene;

import net.minecraft.client.Camera;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies camera scene poses without modifying the player's game rotation. */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow @Final private Quaternionf f_90559_;
    @Shadow @Final private Vector3f f_90554_;
    @Shadow @Final private Vector3f f_90555_;
    @Shadow @Final private Vector3f f_90556_;

    @Shadow protected abstract void m_90581_(Vec3 position);

    @Shadow protected abstract void m_90572_(float yaw, float pitch);

    @Inject(method = "setup", at = @At("TAIL"))
    private void cinematic$scene(BlockGetter level, Entity entity, boolean detached,
                                 boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        // Starts from the angles setup has just computed. These are used when no scene adjusts
        // them.
        Camera self = (Camera) (Object) this;
        float yaw = self.m_90590_();
        float pitch = self.m_90589_();
        // During a scene, the local player's yaw and pitch are blended between the previous and
        // current values by partialTick, provided m_20159_ returns false.
        if (Scene.active() && entity instanceof LocalPlayer player && !player.m_20159_()) {
            yaw = Mth.m_14189_(partialTick, player.f_19859_, player.m_146908_());
            pitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
        }
        // CameraRig decides from the eye position and angles. A null pose leaves the camera
        // exactly as setup produced it.
        CameraRig.Pose pose = CameraRig.override(entity.m_20299_(partialTick), yaw, pitch);
        if (pose == null) return;
        m_90572_(pose.yaw(), pose.pitch());
        // Without roll, m_90572_ already yields the right basis. With roll, the quaternion is
        // rebuilt in radians (deg converts degrees) and the three basis vectors are rotated again
        // from unit axes so they carry the tilt.
        if (pose.roll() != 0.0F) {
            float deg = (float) (Math.PI / 180.0);
            f_90559_.rotationYXZ(-pose.yaw() * deg, pose.pitch() * deg, pose.roll() * deg);
            f_90554_.set(0.0F, 0.0F, 1.0F).rotate(f_90559_);
            f_90555_.set(0.0F, 1.0F, 0.0F).rotate(f_90559_);
            f_90556_.set(1.0F, 0.0F, 0.0F).rotate(f_90559_);
        }
        // Position goes last, after the orientation is final.
        m_90581_(pose.pos());
    }
}
