// Stand-in for ResourceLocation: only what the mod calls.
package net.minecraft.resources;

public class ResourceLocation {
}
