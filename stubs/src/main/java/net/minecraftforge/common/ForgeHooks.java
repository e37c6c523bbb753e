// Stand-in for ForgeHooks: only what the mod calls.
package net.minecraftforge.common;

public class ForgeHooks {
}
