// Stand-in for Minecraft's Level: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * A world: block states and block entities in maps by position (air where nothing is set),
 * entities by id, game and day time. Sounds, particles and game events do nothing.
 */
public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether"));
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess();
    private static final FeatureFlagSet FEATURES = new FeatureFlagSet();

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    /** Block states (air is not stored) and block entities, by chunk key then position. */
    private final Map<Long, Map<BlockPos, BlockState>> blocks = new HashMap<>();
    private final Map<Long, Map<BlockPos, BlockEntity>> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<String, MapItemSavedData> maps = new HashMap<>();
    private final GameRules gameRules;
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, GameRules gameRules) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.gameRules = gameRules;
    }

    // ---- sides and identity

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    public boolean isClientSide() { return m_5776_(); }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    public ResourceKey<Level> dimension() { return m_46472_(); }

    /** getRecipeManager: the server's recipes. */
    public abstract RecipeManager m_7465_();

    /** registryAccess */
    public RegistryAccess m_9598_() { return REGISTRY_ACCESS; }

    /** enabledFeatures: everything in the stand-in is enabled. */
    public FeatureFlagSet m_246046_() { return FEATURES; }

    /** getGameRules */
    public GameRules m_46469_() { return gameRules; }

    // ---- time

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    public long getGameTime() { return m_46467_(); }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    // host: one tick of time (game time +1; day time +1 while the daylight rule is on)
    public void tickTime() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.RULE_DAYLIGHT)) dayTime++;
    }

    // host: sets the game time (a client level follows its server level)
    public void setGameTime(long time) { this.gameTime = time; }

    // host: sets the day time ("/time set")
    public void setDayTime(long time) { this.dayTime = time; }

    // ---- blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        Map<BlockPos, BlockState> chunk = blocks.get(ChunkPos.m_151388_(pos));
        BlockState state = chunk == null ? null : chunk.get(pos);
        // Unset positions give plain air here, even outside the build height, where Minecraft
        // gives void_air.
        return state == null ? Blocks.AIR.m_49966_() : state;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        Map<BlockPos, BlockEntity> chunk = blockEntities.get(ChunkPos.m_151388_(pos));
        return chunk == null ? null : chunk.get(pos);
    }

    /**
     * setBlock: stores the state; a new block brings its block entity (level, position and state
     * set), a replaced one loses it (without spilling: that is destroyBlock's part). With flag 1
     * the neighbours are told (Forge's NeighborNotifyEvent on the server).
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        // Any height is accepted here; Minecraft's setBlock returns false outside the build
        // height.
        if (old == state) return false;
        long chunk = ChunkPos.m_151388_(key);
        if (state.m_60795_()) {
            Map<BlockPos, BlockState> m = blocks.get(chunk);
            if (m != null) m.remove(key);
        } else {
            blocks.computeIfAbsent(chunk, k -> new HashMap<>()).put(key, state);
        }
        BlockEntity be = m_7702_(key);
        if (be != null && (old.m_60734_() != state.m_60734_() || !be.m_58903_().m_155262_(state))) {
            be.m_7651_();
            blockEntities.get(chunk).remove(key);
            be = null;
        }
        if (be != null) {
            be.m_155250_(state);
        } else if (state.m_60734_() instanceof EntityBlock entityBlock) {
            be = entityBlock.m_142194_(key, state);
            if (be != null) {
                be.m_142339_(this);
                blockEntities.computeIfAbsent(chunk, k -> new LinkedHashMap<>()).put(key, be);
            }
        }
        blockChanged(key, old, state);
        // Flag 1 only posts Forge's event here; in Minecraft it also runs neighbour updates on the
        // adjacent blocks.
        if ((flags & 1) != 0 && !f_46443_) {
            MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, key, state));
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    /**
     * destroyBlock: as a player's breaking would: what the block entity holds is dropped (as
     * vanilla's blocks do when removed), the block's own item too when asked, then air.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (!f_46443_) {
            BlockEntity be = m_7702_(pos);
            if (be instanceof JukeboxBlockEntity jukebox) jukebox.m_272252_();
            else if (be instanceof LecternBlockEntity lectern && lectern.m_59567_())
                Containers.m_18992_(this, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), lectern.m_59566_().m_41777_());
            else if (be instanceof CampfireBlockEntity fire) Containers.m_19010_(this, pos, fire.m_59065_());
            else if (be instanceof Container container) Containers.m_19002_(this, pos, container);
            // One item with the block's own id is dropped here; Minecraft rolls the block's loot
            // table, which may give other items or none.
            if (drop) {
                ItemStack item = new ItemStack(state.m_60734_().m_5456_());
                Containers.m_18992_(this, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), item);
            }
        }
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Called after a block changed; a server level copies it to its linked client levels. */
    protected void blockChanged(BlockPos pos, BlockState old, BlockState state) {}

    /** sendBlockUpdated: a server level copies the block entity to its linked client levels. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {}

    /** blockEntityChanged: as setChanged; a server level copies the block entity to its clients. */
    public void m_151543_(BlockPos pos) {}

    /** isLoaded: every position of the stand-in's levels is loaded. */
    public boolean m_46749_(BlockPos pos) { return true; }

    /** hasChunkAt */
    public boolean m_46805_(BlockPos pos) { return true; }

    public boolean hasChunkAt(BlockPos pos) { return m_46805_(pos); }

    /** getChunk(x, z) */
    public LevelChunk m_6325_(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }

    /** The block entities standing in a chunk, by position. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> m = blockEntities.get(chunk.m_45588_());
        return m == null ? new LinkedHashMap<>() : new LinkedHashMap<>(m);
    }

    /** The non-air blocks of a chunk, by position. */
    public Map<BlockPos, BlockState> blocksIn(ChunkPos chunk) {
        Map<BlockPos, BlockState> m = blocks.get(chunk.m_45588_());
        return m == null ? new HashMap<>() : new HashMap<>(m);
    }

    /** The chunks holding any block or block entity. */
    public List<ChunkPos> chunksWithBlocks() {
        java.util.Set<Long> keys = new java.util.LinkedHashSet<>(blocks.keySet());
        keys.addAll(blockEntities.keySet());
        List<ChunkPos> out = new ArrayList<>();
        for (long k : keys) out.add(new ChunkPos((int) k, (int) (k >> 32)));
        return out;
    }

    /** Drops a chunk's blocks and block entities (a client level when the chunk leaves its view). */
    protected void dropChunk(ChunkPos chunk) {
        blocks.remove(chunk.m_45588_());
        Map<BlockPos, BlockEntity> bes = blockEntities.remove(chunk.m_45588_());
        if (bes != null) bes.values().forEach(BlockEntity::m_7651_);
    }

    /** noCollision(entity, box): no block's collision shape overlaps the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Only block shapes count here; Minecraft's noCollision also counts hard-collision
        // entities such as boats, and the world border.
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = m_8055_(pos).m_60812_(this, pos);
                    for (AABB part : shape.toAabbs()) {
                        AABB b = part.m_82338_(pos);
                        if (b.f_82288_ < box.f_82291_ && b.f_82291_ > box.f_82288_ && b.f_82289_ < box.f_82292_
                                && b.f_82292_ > box.f_82289_ && b.f_82290_ < box.f_82293_ && b.f_82293_ > box.f_82290_) return false;
                    }
                }
        return true;
    }

    // ---- entities

    /** The players of this level. */
    public abstract List<? extends Player> m_6907_();

    public List<? extends Player> players() { return m_6907_(); }

    /** Every live entity of this level, players included. */
    protected List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) out.add(e);
        for (Player p : m_6907_()) if (!out.contains(p) && !p.isRemoved()) out.add(p);
        return out;
    }

    /** getEntity by id */
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : allEntities()) if (e.m_19879_() == id) return e;
        return null;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Always true here; Minecraft returns false for a duplicate UUID or when Forge's join
        // event is cancelled.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    /** getEntitiesOfClass(type, box, filter): entities of the type standing in the box. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            // An entity counts only when its position is in the box; Minecraft takes any whose
            // bounding box overlaps it.
            if (type.isInstance(e) && box.m_82390_(e.m_20182_())) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** getEntitiesOfClass(type, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    // ---- sounds, particles, events: nothing happens

    /** playSound at a block */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {}

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** gameEvent */
    public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {}

    public void gameEvent(@Nullable Entity entity, GameEvent event, BlockPos pos) {}

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
