// Stand-in for Registries: only what the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
