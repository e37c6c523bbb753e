// Stand-in for JEI's focus group implementation: only what the mod calls.
package mezz.jei.library.focus;

import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;

public record FocusGroup(List<IFocus<?>> focuses) implements IFocusGroup {
    public static final FocusGroup EMPTY = new FocusGroup(List.of());
}
