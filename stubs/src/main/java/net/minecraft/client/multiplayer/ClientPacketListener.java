// Stand-in for Minecraft's ClientPacketListener: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.BeaconScreen;
import net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.GrindstoneScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.LecternScreen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.gui.screens.inventory.SmokerScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.inventory.StonecutterMenu;

/** The client end's listener of the connection to the server. */
public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    // host: the listener of the client end of a connection.
    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
        connection.listener = this;
    }

    /** getConnection */
    public Connection m_104910_() { return connection; }

    /** send: the packet goes to the server end. */
    public void m_104955_(Packet<?> packet) { connection.send(packet); }

    // host: the server opened a menu for this player (in single player the same menu object):
    // it becomes the player's container menu and its window opens.
    public void openMenu(AbstractContainerMenu menu, Component title) {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        player.setContainerMenu(menu);
        Screen screen = screenFor(menu, player.m_150109_(), title);
        if (screen != null) minecraft.m_91152_(screen);
    }

    // host: the server closed the player's menu: back to the inventory menu, and a window on a menu closes.
    public void closeMenu() {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        player.setContainerMenu(player.f_36095_);
        if (minecraft.f_91080_ instanceof MenuAccess<?>) minecraft.m_91152_(null);
    }

    /** The window of each menu the server can open (none for an unknown menu). */
    private Screen screenFor(AbstractContainerMenu menu, Inventory inventory, Component title) {
        // Menus not listed below, such as hopper, dispenser, shulker box and villager trading
        // menus, get no window in this stub, though openMenu still sets them as the player's menu;
        // the game opens a registered window for each of those menu types.
        if (menu instanceof CraftingMenu m) return new CraftingScreen(m, inventory, title);
        if (menu instanceof FurnaceMenu m) return new FurnaceScreen(m, inventory, title);
        if (menu instanceof SmokerMenu m) return new SmokerScreen(m, inventory, title);
        if (menu instanceof BlastFurnaceMenu m) return new BlastFurnaceScreen(m, inventory, title);
        if (menu instanceof EnchantmentMenu m) return new EnchantmentScreen(m, inventory, title);
        if (menu instanceof AnvilMenu m) return new AnvilScreen(m, inventory, title);
        if (menu instanceof GrindstoneMenu m) return new GrindstoneScreen(m, inventory, title);
        if (menu instanceof SmithingMenu m) return new SmithingScreen(m, inventory, title);
        if (menu instanceof StonecutterMenu m) return new StonecutterScreen(m, inventory, title);
        if (menu instanceof LoomMenu m) return new LoomScreen(m, inventory, title);
        if (menu instanceof CartographyTableMenu m) return new CartographyTableScreen(m, inventory, title);
        if (menu instanceof BrewingStandMenu m) return new BrewingStandScreen(m, inventory, title);
        if (menu instanceof LecternMenu m) return new LecternScreen(m, inventory, title);
        if (menu instanceof BeaconMenu m) return new BeaconScreen(m, inventory, title);
        if (menu instanceof ChestMenu m) return new ContainerScreen(m, inventory, title);
        if (menu instanceof InventoryMenu) return new InventoryScreen(minecraft.f_91074_);
        return null;
    }
}
