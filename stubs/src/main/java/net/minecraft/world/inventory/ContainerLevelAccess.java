// Stand-in for ContainerLevelAccess: only what the mod calls.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
