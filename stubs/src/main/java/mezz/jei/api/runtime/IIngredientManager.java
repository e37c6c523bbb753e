// Stand-in for JEI's IIngredientManager: only what the mod calls.
package mezz.jei.api.runtime;

import java.util.Collection;

import net.minecraft.world.item.ItemStack;

public interface IIngredientManager {
    Collection<ItemStack> getAllItemStacks();
}
