// Stand-in for SavedData: only what the mod calls.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
