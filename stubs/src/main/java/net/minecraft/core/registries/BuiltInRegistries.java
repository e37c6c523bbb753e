// Stand-in for BuiltInRegistries: only what the mod calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
