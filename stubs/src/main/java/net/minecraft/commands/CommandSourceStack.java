// Stand-in for Minecraft's CommandSourceStack: only what the mod calls.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Who runs a command, where, and with which permission level. */
public class CommandSourceStack {
    private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permission;
    private final boolean silent;

    /**
     * Takes only entity, level, server and permission; Minecraft's constructor also takes the
     * output source, position, rotation and names.
     */
    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permission) {
        this(entity, level, server, permission, false);
    }

    private CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permission, boolean silent) {
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.permission = permission;
        this.silent = silent;
    }

    /** withSuppressedOutput. */
    public CommandSourceStack m_81324_() { return new CommandSourceStack(entity, level, server, permission, true); }
    /** withPermission. */
    public CommandSourceStack m_81325_(int permission) { return new CommandSourceStack(entity, level, server, permission, silent); }

    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
}
