// Stand-in for FluidTags: only what the mod calls.
package net.minecraft.tags;

public class FluidTags {
}
