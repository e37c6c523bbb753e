// Stand-in for ModContainer: only what the mod calls.
package net.minecraftforge.fml;

public class ModContainer {
}
