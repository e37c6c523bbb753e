// Stand-in for ModList: only what the mod calls.
package net.minecraftforge.fml;

public class ModList {
}
