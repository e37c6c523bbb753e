// Stand-in for IModPlugin: only what the mod calls.
package mezz.jei.api;

public interface IModPlugin {
}
