// Stand-in for FMLPaths: only what the mod calls.
package net.minecraftforge.fml.loading;

public class FMLPaths {
}
