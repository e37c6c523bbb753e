// Stand-in for JeiPlugin: only what the mod calls.
package mezz.jei.api;

public @interface JeiPlugin {
}
