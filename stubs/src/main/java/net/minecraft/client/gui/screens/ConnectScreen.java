// Stand-in for Minecraft's ConnectScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** The screen shown while joining a server. No network is opened; the host does the joining. */
public class ConnectScreen extends Screen {
    // host: joins the server asked for (links the connection, level and player); null = nobody joins.
    public static BiConsumer<ServerAddress, ServerData> connector;

    private final Screen parent;

    private ConnectScreen(Screen parent) {
        super(Component.m_237115_("connect.connecting"));
        this.parent = parent;
    }

    /** startConnecting: shows this screen and hands the join to the host. */
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay) {
        // quickPlay is ignored in this stub.
        minecraft.m_91152_(new ConnectScreen(parent));
        if (connector != null) connector.accept(address, data);
    }

    @Override
    public boolean m_6913_() { return false; }

    /** onClose: back to the screen it came from. */
    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
