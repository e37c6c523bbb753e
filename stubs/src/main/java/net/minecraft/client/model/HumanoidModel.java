// Stand-in for HumanoidModel: only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_; // head
    public final ModelPart f_102809_; // hat
    public final ModelPart f_102810_; // body
    public final ModelPart f_102811_; // rightArm
    public final ModelPart f_102812_; // leftArm
    public final ModelPart f_102813_; // rightLeg
    public final ModelPart f_102814_; // leftLeg

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    /**
     * Poses the parts (HumanoidModelMixin injects at its tail): head turned by the view angles
     * (degrees), arms and legs swinging in opposite phase with the walk.
     */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        // Only the walk swing is posed, with Minecraft's 0.6662 rounded to 0.67; Minecraft also
        // poses crouching, riding, attacks and held items.
        float swing = (float) Math.cos(limbSwing * 0.67F) * limbSwingAmount;
        for (ModelPart limb : new ModelPart[] {f_102811_, f_102812_, f_102813_, f_102814_}) {
            limb.f_104204_ = 0;
            limb.f_104205_ = 0;
        }
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = swing * 1.4F;
        f_102814_.f_104203_ = -swing * 1.4F;
        f_102809_.m_104315_(f_102808_);
    }

    protected ModelPart m_102851_(HumanoidArm arm) { return arm == HumanoidArm.LEFT ? f_102812_ : f_102811_; }

    /** Moves the pose into the given arm's space (where a held item sits). */
    public void m_6002_(HumanoidArm arm, PoseStack pose) { m_102851_(arm).m_104299_(pose); }
}
