// Stand-in for Minecraft's ContainerData: only what the mod calls.
package net.minecraft.world.inventory;

/** A few ints a menu shows (furnace progress, brewing time...). */
public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
