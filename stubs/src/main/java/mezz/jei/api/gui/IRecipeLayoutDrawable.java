// Stand-in for IRecipeLayoutDrawable: only what the mod calls.
package mezz.jei.api.gui;

public interface IRecipeLayoutDrawable<R> {
}
