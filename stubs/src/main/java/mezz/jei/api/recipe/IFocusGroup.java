// Stand-in for JEI's IFocusGroup: only what the mod calls.
package mezz.jei.api.recipe;

import java.util.List;

public interface IFocusGroup {
    boolean isEmpty();

    List<IFocus<?>> getAllFocuses();
}
