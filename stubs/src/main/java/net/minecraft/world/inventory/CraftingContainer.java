// Stand-in for Minecraft's CraftingContainer: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.ItemStack;

/** A width x height crafting grid. */
public interface CraftingContainer extends Container {
    /** getWidth */
    int m_39347_();

    /** getHeight */
    int m_39346_();

    /** getItems */
    List<ItemStack> m_280657_();

    /** fillStackedContents */
    void m_5809_(StackedContents contents);
}
