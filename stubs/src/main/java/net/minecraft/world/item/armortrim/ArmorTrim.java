// Stand-in for ArmorTrim: only what the mod calls.
package net.minecraft.world.item.armortrim;

public class ArmorTrim {
}
