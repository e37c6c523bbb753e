// Stand-in for IRecipeSlotView: only what the mod calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
