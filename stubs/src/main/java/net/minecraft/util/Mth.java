// Stand-in for Mth: only what the mod calls.
package net.minecraft.util;

public class Mth {
}
