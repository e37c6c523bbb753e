// Stand-in for SmoothDouble: only what the mod calls.
package net.minecraft.util;

public class SmoothDouble {
}
