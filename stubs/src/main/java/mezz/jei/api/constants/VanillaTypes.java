// Stand-in for VanillaTypes: only what the mod calls.
package mezz.jei.api.constants;

public class VanillaTypes {
}
