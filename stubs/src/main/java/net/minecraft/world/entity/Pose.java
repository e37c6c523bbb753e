// Stand-in for Pose: only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    ;
}
