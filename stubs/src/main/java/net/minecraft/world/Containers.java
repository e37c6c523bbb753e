// Stand-in for Containers: only what the mod calls.
package net.minecraft.world;

public class Containers {
}
