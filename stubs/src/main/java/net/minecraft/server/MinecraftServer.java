// Stand-in for Minecraft's MinecraftServer: only what the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/**
 * A server: its levels by dimension key, its players, its recipes and tick count. Tasks run at
 * once on the calling thread. {@link #tick()} advances time and ticks the players; nothing else
 * of vanilla's server tick is run.
 */
public abstract class MinecraftServer {
    /**
     * A copy on each call, unlike vanilla's live view of the level map, so a level added while
     * iterating is not seen by that loop.
     */
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private RecipeManager recipeManager = new RecipeManager();
    private Path worldPath = Path.of("world");
    /** tickCount */
    public int f_129766_;

    protected MinecraftServer() {}

    // host: called by the ServerLevel constructor
    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getRecipeManager */
    public RecipeManager m_129894_() { return recipeManager; }

    /** getGameRules */
    public GameRules m_129900_() { return gameRules; }

    public GameRules getGameRules() { return m_129900_(); }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** getWorldPath: the resource's place in the world folder. */
    public Path m_129843_(LevelResource resource) { return worldPath.resolve(resource.getId()).normalize(); }

    // host: sets the world folder
    public void setWorldPath(Path path) { this.worldPath = path; }

    /** Runs the task at once (the stand-in's server shares the caller's thread). */
    public void execute(Runnable task) { task.run(); }

    /**
     * host: one server tick: tick count +1; per level LevelTickEvent START, game time +1,
     * LevelTickEvent END, chunk tracking (ChunkWatchEvent.Watch); then each player ticks (its PlayerTickEvent).
     */
    public void tick() {
        f_129766_++;
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tickTime();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
            level.m_7726_().f_8325_.updateTracking();
        }
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) player.tick();
    }

    // host: the server stops (ServerStoppedEvent)
    public void stop() { MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }
}
