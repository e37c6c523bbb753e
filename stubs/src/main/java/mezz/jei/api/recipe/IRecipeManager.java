// Stand-in for IRecipeManager: only what the mod calls.
package mezz.jei.api.recipe;

public interface IRecipeManager {
}
