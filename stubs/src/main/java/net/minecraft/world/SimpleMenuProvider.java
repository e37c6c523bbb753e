// Stand-in for SimpleMenuProvider: only what the mod calls.
package net.minecraft.world;

public class SimpleMenuProvider implements net.minecraft.world.MenuProvider {
}
