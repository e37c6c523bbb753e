// Stand-in for IIngredientVisibility: only what the mod calls.
package mezz.jei.api.runtime;

public interface IIngredientVisibility {
}
