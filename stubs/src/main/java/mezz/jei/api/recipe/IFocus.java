// Stand-in for IFocus: only what the mod calls.
package mezz.jei.api.recipe;

public interface IFocus<V> {
}
