// Stand-in for IFocusGroup: only what the mod calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
