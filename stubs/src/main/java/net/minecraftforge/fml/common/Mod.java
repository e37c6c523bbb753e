// Stand-in for Mod: only what the mod calls.
package net.minecraftforge.fml.common;

public @interface Mod {
}
