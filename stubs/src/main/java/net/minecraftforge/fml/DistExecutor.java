// Stand-in for DistExecutor: only what the mod calls.
package net.minecraftforge.fml;

public class DistExecutor {
}
