package dev.elvovan.cinematic.station;

import dev.elvovan.cinematic.Compat;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.StationActionPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/**
 * Server actions for stations backed by the block's vanilla {@link MenuProvider}.
 * This class opens the menu, pushes its input items to the watching players when
 * they change, forwards shift-clicks, relays the acting player's craft flourish,
 * and closes the menu again.
 */
public final class MenuActions {
    private MenuActions() {
    }

    /** Fingerprint of the menu inputs last shown, per player. */
    private static final Map<UUID, Integer> SHOWN = new HashMap<>();
    /** Last craft-flourish game tick per player; one per {@link #FX_COOLDOWN} so a held click can't spam. */
    private static final Map<UUID, Long> LAST_FX = new HashMap<>();
    private static final int FX_COOLDOWN = 10;

    public static boolean open(ServerPlayer player, Sessions.Session session) {
        // A null provider or a refused open counts as failure, and so does a menu that opens but
        // is not the type this kind expects.
        MenuProvider provider = provider(player, session.pos(), session.kind());
        return provider != null && player.m_5893_(provider).isPresent()
                && MenuActions.isOpen(session.kind(), player.f_36096_);
    }

    @Nullable
    public static MenuProvider provider(ServerPlayer player, BlockPos pos, StationKind kind) {
        return player.m_9236_().m_8055_(pos).m_60750_(player.m_9236_(), pos);
    }

    public static void close(ServerPlayer player, Sessions.Session session) {
        // The flourish cooldown is reset on close, so a new session can fire at once.
        LAST_FX.remove(player.m_20148_());
        if (isOpen(session.kind(), player.f_36096_)) {
            player.m_9230_();
        }
        // Sends an empty display only if inputs were shown, which clears the stand for watchers
        // without an extra packet.
        if (SHOWN.remove(player.m_20148_()) != null) {
            show(player, session, List.of());
        }
    }

    /**
     * Forwards the client's shift-click on one of its own inventory slots to the
     * open station menu. The inventory index is converted to the matching menu
     * slot, and a vanilla {@code QUICK_MOVE} is run on it. A move that only
     * shuffles items within the player's inventory is undone.
     */
    public static void quickMove(ServerPlayer player, Sessions.Session session, int inventorySlot) {
        AbstractContainerMenu menu = player.f_36096_;
        // Stops when a different menu is open, the menu no longer accepts the player, or the
        // player is spectating.
        if (!MenuActions.isOpen(session.kind(), menu) || !menu.m_6875_(player) || player.m_5833_()) {
            return;
        }
        int menuIndex = -1;
        // Finds the menu slot backed by that player-inventory index; if none exists, menuIndex
        // stays -1 and nothing moves.
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            if (menu.f_38839_.get(i).f_40218_ == player.m_150109_()
                    && menu.f_38839_.get(i).m_150661_() == inventorySlot) {
                menuIndex = i;
                break;
            }
        }
        if (menuIndex >= 0 && menu.m_38853_(menuIndex).m_6657_()) {
            // Copies every slot before the move, so changes can be found by comparing index by
            // index afterwards.
            List<ItemStack> before = new ArrayList<>(menu.f_38839_.size());
            for (Slot slot : menu.f_38839_) {
                before.add(slot.m_7993_().m_41777_());
            }
            menu.m_150399_(menuIndex, 0, ClickType.QUICK_MOVE, player);
            // Did anything land in a station slot?
            boolean touchedStationSlot = false;
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                if (menu.f_38839_.get(i).f_40218_ != player.m_150109_()
                        && !ItemStack.m_41728_(before.get(i), menu.f_38839_.get(i).m_7993_())) {
                    touchedStationSlot = true;
                    break;
                }
            }
            // If not, restore the inventory slots the move shuffled.
            if (!touchedStationSlot) {
                for (int i = 0; i < menu.f_38839_.size(); i++) {
                    Slot slot = menu.f_38839_.get(i);
                    if (slot.f_40218_ == player.m_150109_()
                            && !ItemStack.m_41728_(before.get(i), slot.m_7993_())) {
                        // Puts the copied stacks back into the player's slots, so a move that
                        // reached no station slot leaves the inventory as it was.
                        slot.m_5852_(before.get(i));
                    }
                }
            }
            // Syncs the result to the client whether or not the move was undone.
            menu.m_38946_();
        }
    }

    public static boolean isOpen(StationKind kind, AbstractContainerMenu menu) {
        return switch (kind) {
            case ENCHANTING -> menu instanceof EnchantmentMenu;
            case ANVIL -> menu instanceof AnvilMenu;
            case GRINDSTONE -> menu instanceof GrindstoneMenu;
            case SMITHING -> menu instanceof SmithingMenu;
            case STONECUTTER -> menu instanceof StonecutterMenu;
            case LOOM -> menu instanceof LoomMenu;
            case CARTOGRAPHY -> menu instanceof CartographyTableMenu;
            case BREWING -> menu instanceof BrewingStandMenu;
            case LECTERN -> menu instanceof LecternMenu;
            case BEACON -> menu instanceof BeaconMenu;
            default -> false;
        };
    }

    /** How many leading container slots are the inputs shown on the stand. */
    public static int inputs(StationKind kind) {
        return switch (kind) {
            case ANVIL, GRINDSTONE, CARTOGRAPHY -> 2;
            case SMITHING, LOOM -> 3;
            case STONECUTTER, BEACON -> 1;
            // The brewing stand shows five stacks: three bottles, the ingredient and the fuel.
            case BREWING -> 5; // 3 bottles + ingredient + fuel
            default -> 0;
        };
    }

    public static void tick(ServerPlayer player, Sessions.Session session) {
        int n = inputs(session.kind());
        if (n == 0 || !MenuActions.isOpen(session.kind(), player.f_36096_)) {
            return;
        }
        // This hash uses the item hash times 7 plus the count, so a count change alone triggers a
        // redisplay. With n = 2 and both empty, fp = 31 * (31 * 1 + 0) + 0 = 961.
        int fp = 1;
        for (int i = 0; i < n; i++) {
            ItemStack stack = player.f_36096_.m_38853_(i).m_7993_();
            fp = 31 * fp + (stack.m_41619_() ? 0 : Compat.hashItem(stack) * 7 + stack.m_41613_());
        }
        // Storing before comparing keeps SHOWN current; a first tick with no stored value always
        // sends.
        Integer prev = SHOWN.put(player.m_20148_(), fp);
        // Unboxes prev for the comparison, which is only reached once prev is known to be
        // non-null.
        if (prev == null || prev != fp) {
            List<ItemStack> items = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                items.add(player.f_36096_.m_38853_(i).m_7993_().m_41777_());
            }
            show(player, session, items);
        }
    }

    private static void show(ServerPlayer player, Sessions.Session session, List<ItemStack> items) {
        Network.sendToTrackingChunk(player.m_284548_(), new ChunkPos(session.pos()), new MenuDisplayPayload(
                session.pos(), session.kind(), session.side().m_122416_(), items));
    }

    /** The result slot a station craft is confirmed against; -1 = no MOVE confirmation. */
    private static int resultSlot(StationKind kind) {
        return switch (kind) {
            case ANVIL, GRINDSTONE -> 2;
            case STONECUTTER -> 1;
            // Stations returning -1 never get the MOVE cue, whatever index the client sends.
            default -> -1; // the other stations send the flourish alone
        };
    }

    /**
     * Click over the stand: relay the acting player's craft flourish to the
     * watching players. For anvil, grindstone and stonecutter the flourish can be
     * a MOVE cue carrying the current inputs and the result slot's item.
     */
    public static void handle(ServerPlayer player, Sessions.Session session, StationActionPayload action) {
        if (action.action() != StationActionPayload.Action.CRAFT) {
            return;
        }
        long tick = player.m_284548_().m_46467_();
        Long last = LAST_FX.get(player.m_20148_());
        // Drops the request when fewer than 10 game ticks have passed since the last flourish from
        // this player.
        if (last != null && tick - last < FX_COOLDOWN) {
            return;
        }
        // The tick is stored before anything is sent, so a dropped MOVE still starts the cooldown.
        LAST_FX.put(player.m_20148_(), tick);
        var fx = MenuFxPayload.beat(
                session.pos(), session.kind(), player.m_19879_());
        int result = resultSlot(session.kind());
        // Index 1 asks for the MOVE cue, sent only while the station's menu is still open.
        if (action.index() == 1 && result >= 0
                && MenuActions.isOpen(session.kind(), player.f_36096_)) {
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < inputs(session.kind()); i++) {
                // Copies each input, so the payload carries the stacks as they were at this
                // moment.
                items.add(player.f_36096_.m_38853_(i).m_7993_().m_41777_());
            }
            fx = new MenuFxPayload(session.pos(), session.kind(),
                    player.m_19879_(), MenuFxPayload.Cue.MOVE,
                    action.button(), items, player.f_36096_.m_38853_(result).m_7993_().m_41777_());
        }
        Network.sendToTrackingChunk(player.m_284548_(), new ChunkPos(session.pos()), fx);
    }
}
