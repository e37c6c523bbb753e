// Stand-in for InteractionHand: only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    ;
}
