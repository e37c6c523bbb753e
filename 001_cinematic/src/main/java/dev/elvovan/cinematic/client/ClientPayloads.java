package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.AtStationPayload;
import dev.elvovan.cinematic.net.CampfireProgressPayload;
import dev.elvovan.cinematic.net.EnchantDisplayPayload;
import dev.elvovan.cinematic.net.EnchantFxPayload;
import dev.elvovan.cinematic.net.FurnaceContentsPayload;
import dev.elvovan.cinematic.net.FurnaceStatePayload;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.net.SessionClosePayload;
import dev.elvovan.cinematic.net.TableContentsPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Client-side payload handlers. */
public final class ClientPayloads {

    private ClientPayloads() {}

    /** The station a player is at. */
    public record AtStation(StationKind kind, BlockPos pos) {}

    /** Who is at which station, by server entity id. */
    public static final Map<Integer, AtStation> AT_STATION = new HashMap<>();

    public static void tableContents(TableContentsPayload payload) {
        ClientTables.apply(payload);
    }

    public static void furnaceContents(FurnaceContentsPayload payload) {
        ClientFurnaces.apply(payload);
    }

    public static void furnaceState(FurnaceStatePayload payload) {
        FurnaceStation station = Scene.station(FurnaceStation.class);
        // State for a furnace other than the open scene's is dropped, as is any arriving with no
        // furnace scene open.
        if (station != null && station.pos.equals(payload.pos())) {
            station.applyState(payload);
        }
    }

    public static void campfireProgress(CampfireProgressPayload payload) {
        CampfireStation station = Scene.station(CampfireStation.class);
        if (station != null && station.pos.equals(payload.pos())) {
            station.applyProgress(payload);
        }
    }

    public static void close(SessionClosePayload payload) {
        Scene.serverClosed();
    }

    /** Records or clears the station an entity is at. */
    public static void atStation(AtStationPayload payload) {
        // An empty position means the entity left its station, so its entry is removed rather than
        // stored.
        if (payload.pos().isPresent()) {
            AT_STATION.put(payload.entityId(),
                    new AtStation(payload.kind(), payload.pos().get()));
        } else {
            AT_STATION.remove(payload.entityId());
        }
    }

    /** The station the entity is at, or null. */
    public static @Nullable StationKind atStation(int entityId) {
        AtStation at = AT_STATION.get(entityId);
        return at == null ? null : at.kind();
    }

    /** Whether any player is at the station at this block. */
    public static boolean someoneAt(BlockPos pos) {
        // Linear scan over all occupants; true as soon as any one is at this exact block.
        for (AtStation at : AT_STATION.values()) {
            if (at.pos().equals(pos)) return true;
        }
        return false;
    }

    public static void enchantDisplay(EnchantDisplayPayload payload) {
        ClientEnchants.apply(payload);
    }

    public static void enchantFx(EnchantFxPayload payload) {
        // Our own enchanting is shown by the local scene; flash for everyone else's.
        Minecraft mc = Minecraft.m_91087_();
        // Counts as ours only when the entity id is the local player's and an enchant scene is
        // open; then no extra flash is shown.
        boolean mine = mc.f_91074_ != null && payload.entityId() == mc.f_91074_.m_19879_()
                && Scene.station(EnchantStation.class) != null;
        if (!mine) ClientEnchants.flash(payload.pos());
    }

    public static void menuDisplay(MenuDisplayPayload payload) {
        ClientMenus.apply(payload);
    }

    public static void menuFx(MenuFxPayload payload) {
        // Chiseled bookshelf cues go to the shelf books.
        if (payload.kind() == StationKind.CHISELED_BOOKSHELF) {
            ShelfBooks.cue(payload);
            return;
        }
        // Cues for our own active station are already shown by the local scene.
        Minecraft mc = Minecraft.m_91087_();
        boolean mine = mc.f_91074_ != null && payload.entityId() == mc.f_91074_.m_19879_()
                && Scene.active() && Scene.station.pos.equals(payload.pos());
        if (mine) return;
        if (payload.cue() == MenuFxPayload.Cue.MOVE) ClientMenus.move(payload);
        else ClientMenus.fx(payload);
    }

    /** Forgets every known station occupant. */
    public static void clear() {
        AT_STATION.clear();
    }
}
