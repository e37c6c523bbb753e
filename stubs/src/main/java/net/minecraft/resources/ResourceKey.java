// Stand-in for ResourceKey: only what the mod calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
