// Stand-in for Minecraft's CommonComponents: only what the mod calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}

    /** EMPTY */
    public static final Component f_237098_ = Component.m_237119_();
}
