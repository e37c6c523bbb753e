// Stand-in for PotionUtils: only what the mod calls.
package net.minecraft.world.item.alchemy;

public class PotionUtils {
}
