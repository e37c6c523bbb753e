// Stand-in for ContainerHelper: only what the mod calls.
package net.minecraft.world;

public class ContainerHelper {
}
