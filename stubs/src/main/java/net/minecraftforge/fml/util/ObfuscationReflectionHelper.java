// Stand-in for ObfuscationReflectionHelper: only what the mod calls.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
