// Stand-in for JEI's IJeiKeyMapping: only what the mod calls.
package mezz.jei.api.runtime;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public interface IJeiKeyMapping {
    boolean isActiveAndMatches(InputConstants.Key key);

    Component getTranslatedKeyMessage();
}
