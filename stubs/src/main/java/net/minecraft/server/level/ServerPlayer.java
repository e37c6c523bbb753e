// Stand-in for Minecraft's ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** server. */
    public final MinecraftServer f_8924_;
    /** The packet listener of this player's server end, under both names (set by its constructor). */
    public ServerGamePacketListenerImpl f_8906_, connection;
    private GameType gameType = GameType.SURVIVAL;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private int containerCounter;

    // host: a player in a level of the server; the host then makes its ServerGamePacketListenerImpl.
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }

    // ---- game mode ----
    @Override
    protected GameType currentGameType() { return gameType; }
    /** Switches the game mode and the abilities with it; false when already in it. The client end learns it too. */
    public boolean m_143403_(GameType mode) {
        if (mode == gameType) return false;
        gameType = mode;
        abilities.forMode(mode);
        syncToClient();
        return true;
    }

    // ---- stats and recipes ----
    public ServerStatsCounter m_8951_() { return stats; }
    public ServerRecipeBook m_8952_() { return recipeBook; }
    @Override
    public void awardStat(Stat<?> stat, int amount) { stats.increment(this, stat, amount); }
    /** Adds the recipes the book lacks; returns how many were new. */
    public int m_7281_(Collection<Recipe<?>> recipes) {
        // Special recipes are added and counted here, unlike vanilla's recipe book, which skips
        // them; no unlock packet or advancement trigger follows here.
        int added = 0;
        for (Recipe<?> recipe : recipes) {
            if (!recipeBook.m_12709_(recipe)) {
                recipeBook.add(recipe.m_6423_());
                added++;
            }
        }
        return added;
    }
    /** The advancement trigger of a craft: nothing listens here. */
    public void m_280300_(Recipe<?> recipe, List<ItemStack> ingredients) { }

    // ---- experience ----
    public void m_9174_(int levels) {
        f_36078_ = levels;
        syncToClient();
    }
    @Override
    public void m_6749_(int levels) {
        super.m_6749_(levels);
        syncToClient();
    }
    @Override
    public void m_7408_(ItemStack stack, int levels) {
        super.m_7408_(stack, levels);
        syncToClient();
    }

    // ---- place ----
    /** Moves the player (into that level) and turns it; the client end's player is moved the same way. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        LocalPlayer twin = clientTwin();
        if (twin != null) {
            twin.m_7678_(x, y, z, yRot, xRot);
            twin.m_5616_(yRot);
        }
    }

    /**
     * The permission level is always 0 here; vanilla takes it from the server for the player's
     * profile.
     */
    public CommandSourceStack m_20203_() { return new CommandSourceStack(this, m_284548_(), f_8924_, 0); }

    // ---- menus ----
    /**
     * Closes the open menu, asks the provider for a menu with the next container id (1..100) and
     * hands it to the client end. Empty when the provider gives no menu.
     */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        setContainerMenu(menu);
        ClientPacketListener client = clientListener();
        if (client != null) client.openMenu(menu, provider.m_5446_());
        return OptionalInt.of(containerCounter);
    }
    /** Tells the client end to close its window, then closes the menu here. */
    @Override
    public void m_6915_() {
        ClientPacketListener client = clientListener();
        if (client != null) client.closeMenu();
        m_9230_();
    }
    /** Closes the open menu here only: the menu is told, the player is back on its inventory menu. */
    public void m_9230_() {
        f_36096_.removed(this);
        setContainerMenu(f_36095_);
    }

    @Override
    public void tick() {
        super.tick();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        syncToClient();
    }

    // ---- the client end ----
    /** The packet listener of the client end of this player's connection, if that end is a client. */
    private ClientPacketListener clientListener() {
        if (f_8906_ == null || f_8906_.f_9742_.peer() == null) return null;
        return f_8906_.f_9742_.peer().listener instanceof ClientPacketListener client ? client : null;
    }
    /** The local player of the one real client when that client is connected to this player. */
    private LocalPlayer clientTwin() {
        ClientPacketListener client = clientListener();
        Minecraft mc = Minecraft.m_91087_();
        return client != null && mc != null && mc.m_91403_() == client ? mc.f_91074_ : null;
    }
    /** What the server tells its client about the player: experience, game mode and abilities. */
    private void syncToClient() {
        LocalPlayer twin = clientTwin();
        if (twin == null) return;
        twin.f_36078_ = f_36078_;
        twin.f_36080_ = f_36080_;
        twin.gameType = currentGameType();
        twin.m_150110_().forMode(twin.gameType);
    }
}
