// Stand-in for Potions: only what the mod calls.
package net.minecraft.world.item.alchemy;

public class Potions {
}
