// Stand-in for Minecraft's LecternScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.LecternMenu;

/** The lectern window: the book on its lectern menu. */
public class LecternScreen extends BookViewScreen implements MenuAccess<LecternMenu> {
    private final LecternMenu menu;

    public LecternScreen(LecternMenu menu, Inventory inventory, Component title) {
        // Read once here; Minecraft follows book changes.
        super(BookAccess.m_98308_(menu.m_39835_()));
        this.menu = menu;
    }

    @Override
    public LecternMenu m_6262_() { return menu; }

    @Override
    public boolean m_7043_() { return false; }

    /** onClose: the player closes the container, then the screen goes. */
    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
