// Stand-in for HumanoidArm: only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    ;
}
