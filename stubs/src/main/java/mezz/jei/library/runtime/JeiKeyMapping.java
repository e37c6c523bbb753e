// Stand-in for JEI's key mapping: only what the mod calls.
package mezz.jei.library.runtime;

import com.mojang.blaze3d.platform.InputConstants;
import mezz.jei.api.runtime.IJeiKeyMapping;
import net.minecraft.network.chat.Component;

/** One JEI key, bound to a keyboard key by its GLFW key code; its label is the key's display name. */
public final class JeiKeyMapping implements IJeiKeyMapping {
    /**
     * Fixed key; JEI's mappings can be rebound.
     */
    private final int keyCode;

    public JeiKeyMapping(int keyCode) {
        this.keyCode = keyCode;
    }

    private InputConstants.Key key() {
        return InputConstants.m_84827_(keyCode, -1);
    }

    @Override
    public boolean isActiveAndMatches(InputConstants.Key key) {
        return key().equals(key);
    }

    @Override
    public Component getTranslatedKeyMessage() {
        return key().m_84875_();
    }
}
