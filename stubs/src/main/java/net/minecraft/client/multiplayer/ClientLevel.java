// Stand-in for Minecraft's ClientLevel: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * The client's copy of a level. Linked to a server level (single player), it receives that
 * level's blocks and block entities, and uses the server's recipes.
 */
public class ClientLevel extends Level {
    private RecipeManager recipeManager = new RecipeManager();
    private ServerLevel server;

    // host: an empty client level of this dimension
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, new GameRules());
    }

    // host: links this level to a server level as the given player sees it (the chunks it watches)
    public void linkTo(ServerLevel level, ServerPlayer viewer) {
        this.server = level;
        level.linkClient(this, viewer);
    }

    @Override
    public RecipeManager m_7465_() { return server != null ? server.m_7465_() : recipeManager; }

    /** The players in this level (the local player once the host added it). */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** addPlayer(id, player) */
    public void m_104630_(int id, AbstractClientPlayer player) { m_104627_(id, player); }

    /** putNonPlayerEntity(id, entity): the entity joins under this id (one with the same id leaves). */
    public void m_104627_(int id, Entity entity) {
        // The displaced entity is only dropped from the list; Minecraft removes it with reason
        // DISCARDED first.
        entities.removeIf(e -> e != entity && e.m_19879_() == id);
        entity.m_20234_(id);
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** removeEntity(id, reason) */
    public void m_171642_(int id, Entity.RemovalReason reason) {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_19879_() == id) {
                e.remove(reason);
                entities.remove(e);
            }
        }
    }

    /** A block change from the server (no block events on the client). */
    public void applyBlock(BlockPos pos, BlockState state) { m_7731_(pos, state, 2); }

    /** A chunk from the server: its blocks, then its block entities' data. */
    public void loadChunk(ChunkPos chunk, Map<BlockPos, BlockState> chunkBlocks, Map<BlockPos, CompoundTag> blockEntityTags) {
        dropChunk(chunk);
        chunkBlocks.forEach(this::applyBlock);
        blockEntityTags.forEach(this::applyBlockEntity);
    }

    /** The chunk left the player's view: Forge's ChunkEvent.Unload, then its blocks are gone. */
    public void forgetChunk(ChunkPos chunk) {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(new LevelChunk(this, chunk), this));
        dropChunk(chunk);
    }

    /** A block entity's data from the server, loaded into the client's block entity there. */
    public void applyBlockEntity(BlockPos pos, CompoundTag tag) {
        BlockEntity be = m_7702_(pos);
        if (be != null) be.m_142466_(tag);
    }
}
