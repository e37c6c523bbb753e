// Stand-in for Entity: only what the mod calls.
package net.minecraft.world.entity;

public class Entity {
    public enum RemovalReason {
        ;
    }
}
