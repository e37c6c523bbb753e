// Stand-in for ModLoadingContext: only what the mod calls.
package net.minecraftforge.fml;

public class ModLoadingContext {
}
