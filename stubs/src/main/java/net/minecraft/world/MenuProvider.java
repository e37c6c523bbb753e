// Stand-in for MenuProvider: only what the mod calls.
package net.minecraft.world;

public interface MenuProvider {
}
