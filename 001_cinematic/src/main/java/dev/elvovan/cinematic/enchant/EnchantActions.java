package dev.elvovan.cinematic.enchant;

import dev.elvovan.cinematic.Compat;
import dev.elvovan.cinematic.net.EnchantDisplayPayload;
import dev.elvovan.cinematic.net.EnchantFxPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.station.Sessions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/**
 * Mirrors a player's enchanting at a session's table: broadcasts the item and lapis in the menu,
 * and flares when an enchantment lands. The vanilla menu does the enchanting itself.
 */
public final class EnchantActions {
    private EnchantActions() {}

    /** Per player: the last fingerprint of item and lapis count that was broadcast. */
    private static final Map<UUID, Integer> SHOWN = new HashMap<>();
    /** Per player: the ENCHANT_ITEM stat as last seen. */
    private static final Map<UUID, Integer> ENCHANTED = new HashMap<>();

    /** Forgets the player and clears the display. */
    public static void close(ServerPlayer player, Sessions.Session s) {
        SHOWN.remove(player.m_20148_());
        ENCHANTED.remove(player.m_20148_());
        // Sending an empty stack with zero lapis clears the table display for everyone watching
        // the chunk.
        show(player, s, ItemStack.f_41583_, 0);
    }

    /** Broadcast the menu's first slot and the lapis count when either changed. */
    public static void tick(ServerPlayer player, Sessions.Session s) {
        if (!(player.f_36096_ instanceof EnchantmentMenu menu)) return;
        var stack = menu.m_38853_(0).m_7993_();
        int lapis = menu.m_38853_(1).m_7993_().m_41613_();
        // Fingerprint of item and lapis; an empty slot hashes as 0. Example: hash 7 with 3 lapis
        // gives 7 * 31 + 3 = 220. Distinct states can collide, which would skip one broadcast.
        int key = (stack.m_41619_() ? 0 : Compat.hashItem(stack)) * 31 + lapis;
        Integer prev = SHOWN.put(player.m_20148_(), key);
        // The first tick for a player always broadcasts, since there is no previous fingerprint.
        if (prev == null || prev != key) {
            show(player, s, stack, lapis);
        }
    }

    private static void show(ServerPlayer player, Sessions.Session s, ItemStack stack, int lapis) {
        Network.sendToTrackingChunk(player.m_284548_(), new ChunkPos(s.pos()),
                new EnchantDisplayPayload(s.pos(), stack.m_41777_(), lapis, s.side().m_122416_()));
    }

    /** Did the ENCHANT_ITEM stat move up since the last check? Then fire the FX. */
    public static void watch(ServerPlayer player, Sessions.Session s) {
        int count = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12964_));
        // The first reading only records a baseline, so a stat already above zero when watching
        // starts never flares.
        Integer prev = ENCHANTED.put(player.m_20148_(), count);
        // Any rise counts as one enchant; several enchants between checks still give a single
        // flare.
        if (prev != null && count > prev) {
            flare(player, s);
        }
    }

    private static void flare(ServerPlayer player, Sessions.Session s) {
        ServerLevel level = player.m_284548_();
        Network.sendToTrackingChunk(level, new ChunkPos(s.pos()),
                new EnchantFxPayload(s.pos(), player.m_19879_()));
        // Particles centred on the block and just above its top face.
        double x = s.pos().m_123341_() + 0.5, y = s.pos().m_123342_() + 1.1, z = s.pos().m_123343_() + 0.5;
        level.m_8767_(ParticleTypes.f_123809_, x, y, z, 40, 0.3, 0.3, 0.3, 0.6);
    }
}
