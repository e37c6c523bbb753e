/*
 * Lets a player pick among several recipes when a station's input matches more than one, using
 * Polymorph's selection, which is kept per player for the crafting table and smithing and per
 * block entity for furnaces. sync fingerprints the inputs and the current selection, and does
 * nothing while that value is unchanged for the player. Otherwise it collects the matching recipes
 * sorted by id, assembles one preview per recipe, selects the first when the selection is missing
 * or stale, and sends the previews with the selected index. choose later maps an index back by
 * rebuilding the same sorted list from the current inputs, so an index only lines up while those
 * inputs stay as they were when sync ran. forget and clear drop the per-player memory, so the next
 * sync pushes again.
 */
package dev.elvovan.cinematic.station;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.common.capability.IBlockEntityRecipeData;

import dev.elvovan.cinematic.furnace.FurnaceActions;
import dev.elvovan.cinematic.net.PacketDistributor;
import dev.elvovan.cinematic.net.RecipeChoicePayload;
import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class RecipeChoices {
    private RecipeChoices() {}

    // recipe choices rely on Polymorph's recipe selection; without it nothing is offered
    private static final boolean POLYMORPH = FabricLoader.getInstance().isModLoaded("polymorph_plus");

    // what each player was last shown: sync runs twice a second, so without a memory the
    // same choices would be pushed again on every check
    private static final Map<UUID, Long> LAST_INPUT = new HashMap<>();

    /**
     * Removing the entry means the next sync for this player sends a payload whatever the
     * fingerprint is.
     */
    public static void forget(ServerPlayer player) {
        LAST_INPUT.remove(player.getUUID());
    }

    /**
     * Empties the memory for every player, so each one's next sync pushes again.
     */
    public static void clear() {
        LAST_INPUT.clear();
    }

    // a fingerprint of the station's current inputs + the current selection, so
    // choices are pushed only when something actually changes
    private static long fingerprint(ServerPlayer player, Sessions.Session session) {
        ServerLevel level = player.level();
        // The seed mixes the station position with the kind ordinal, so the same items at another
        // station give a different value; equal values are treated as no change.
        long hash = 31L * session.pos().hashCode() + session.kind().ordinal();
        if (session.kind() == StationKind.TABLE) {
            TableStore.Table table = TableStore.get(level).get(session.pos());
            if (table != null) {
                // Each stack adds its item-and-components hash and its count, so changing only a
                // stack size also changes the fingerprint; a missing table contributes nothing
                // here.
                for (ItemStack s : table.items) hash = hash * 31L + 31 * ItemStack.hashItemAndComponents(s) + s.getCount();
            }
            // The selection is part of the value, so picking another candidate triggers a push
            // carrying the new index.
            hash = hash * 31L + Objects.hashCode(chosen(player));
        } else if (session.kind() == StationKind.SMITHING
                && player.containerMenu instanceof SmithingMenu menu) {
            // Reads the same three input slots, 0 to 2, that sync builds its SmithingRecipeInput
            // from.
            for (int i = 0; i < 3; i++) {
                ItemStack s = menu.getSlot(i).getItem();
                hash = hash * 31L + 31 * ItemStack.hashItemAndComponents(s) + s.getCount();
            }
            hash = hash * 31L + Objects.hashCode(chosen(player));
        } else if (session.kind().isFurnace()
                && level.getBlockEntity(session.pos()) instanceof AbstractFurnaceBlockEntity furnace) {
            // Only slot 0, the furnace's input slot, counts; fuel and output changes do not
            // trigger a push.
            ItemStack s = furnace.getItem(0);
            hash = hash * 31L + 31 * ItemStack.hashItemAndComponents(s) + s.getCount();
            // This Polymorph call is reached only through sync, which has already returned when
            // Polymorph is absent.
            hash = hash * 31L + Objects.hashCode(Polymorph.chosen(furnace));
        }
        // For other kinds, or smithing without an open SmithingMenu, only position and kind are
        // hashed.
        return hash;
    }

    public static boolean available() {
        return POLYMORPH;
    }

    /** Every recipe of {@code type} that {@code input} could become, in a stable order
     *  (choices are made by index into this list). */
    public static <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> matching(
            Level level, RecipeType<T> type, I input) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        // On a non-server level the list stays empty.
        if (level instanceof ServerLevel server) {
            // Scans every loaded recipe on each call and keeps those of the requested type.
            for (RecipeHolder<?> holder : server.getServer().getRecipeManager().getRecipes()) {
                if (holder.value().getType() != type) continue;
                @SuppressWarnings("unchecked")
                RecipeHolder<T> typed = (RecipeHolder<T>) holder;
                // The cast relies on the type check above.
                if (typed.value().matches(input, level)) out.add(typed);
            }
            // a recipe that matches but assembles to nothing isn't a real candidate
            out.removeIf(h -> h.value().assemble(input).isEmpty());
            // Sorting by the id string fixes the indices: ids "b:x" and "a:y" become ["a:y",
            // "b:x"], so index 0 is "a:y" in both sync and choose.
            out.sort(Comparator.comparing(h -> h.id().toString()));
        }
        return out;
    }

    /** The recipe this player has selected, or null when nothing is selected or
     *  Polymorph isn't installed. */
    @Nullable
    public static Identifier chosen(Player player) {
        return POLYMORPH ? Polymorph.chosen(player) : null;
    }

    /** A furnace's selection: the recipe id while there is more than one candidate and
     *  the selected one is still among them, empty otherwise. */
    public static String furnaceChoice(AbstractFurnaceBlockEntity furnace, StationKind kind) {
        // Returns empty when Polymorph is absent, the furnace has no level, or its input slot is
        // empty.
        if (!POLYMORPH || furnace.getLevel() == null || furnace.getItem(0).isEmpty()) return "";
        List<? extends RecipeHolder<? extends AbstractCookingRecipe>> candidates =
                matching(furnace.getLevel(), cookingType(kind), new SingleRecipeInput(furnace.getItem(0)));
        // With zero or one candidate there is nothing to choose.
        if (candidates.size() < 2) return "";
        Identifier chosen = Polymorph.chosen(furnace);
        // A selection whose recipe no longer matches the input yields empty instead of a stale id.
        return chosen != null && candidates.stream().anyMatch(h -> h.id().identifier().equals(chosen))
                ? chosen.toString() : "";
    }

    /**
     * Any other kind, including non-furnace kinds, falls back to smelting.
     */
    public static RecipeType<? extends AbstractCookingRecipe> cookingType(StationKind kind) {
        return switch (kind) {
            case SMOKER -> RecipeType.SMOKING;
            case BLAST_FURNACE -> RecipeType.BLASTING;
            default -> RecipeType.SMELTING;
        };
    }

    /** Push the recipes the station's current input could become to the player, and make
     *  sure one of them is selected, so the station can craft something. */
    public static void sync(ServerPlayer player, Sessions.Session session) {
        if (!POLYMORPH) return; // without Polymorph there is nothing to choose
        long fp = fingerprint(player, session);
        // put stores the new value and returns the old one in one step; the memory is updated
        // before any branch can return early, including the default case.
        Long last = LAST_INPUT.put(player.getUUID(), fp);
        if (last != null && last == fp) return;
        ServerLevel level = player.level();
        // candidates and previews stay parallel: preview i is what candidate i assembles.
        List<? extends RecipeHolder<?>> candidates = List.of();
        List<ItemStack> previews = new ArrayList<>();
        Identifier chosen = null;
        switch (session.kind()) {
            case TABLE -> {
                TableStore.Table table = TableStore.get(level).get(session.pos());
                if (table != null) {
                    // The grid is read through TableGrid.oriented for the session side, and
                    // recipes are matched against the positioned input's inner input.
                    var input = CraftingInput.ofPositioned(3, 3,
                            TableGrid.oriented(table.items, session.side())).input();
                    // An empty grid leaves both lists empty, so index -1 is sent.
                    if (!input.isEmpty()) {
                        List<RecipeHolder<CraftingRecipe>> recipes = matching(level, RecipeType.CRAFTING, input);
                        candidates = recipes;
                        for (RecipeHolder<CraftingRecipe> c : recipes)
                            previews.add(c.value().assemble(input));
                        chosen = chosen(player);
                    }
                }
            }
            case SMITHING -> {
                if (player.containerMenu instanceof SmithingMenu menu) {
                    var input = new SmithingRecipeInput(menu.getSlot(0).getItem(),
                            menu.getSlot(1).getItem(), menu.getSlot(2).getItem());
                    List<RecipeHolder<SmithingRecipe>> recipes = matching(level, RecipeType.SMITHING, input);
                    candidates = recipes;
                    for (RecipeHolder<SmithingRecipe> c : recipes)
                        previews.add(c.value().assemble(input));
                    chosen = chosen(player);
                }
            }
            case FURNACE, SMOKER, BLAST_FURNACE -> {
                if (level.getBlockEntity(session.pos()) instanceof AbstractFurnaceBlockEntity furnace
                        && !furnace.getItem(0).isEmpty()) {
                    var input = new SingleRecipeInput(furnace.getItem(0));
                    candidates = matching(level, cookingType(session.kind()), input);
                    for (RecipeHolder<?> c : candidates)
                        previews.add(((AbstractCookingRecipe) c.value()).assemble(input));
                    chosen = Polymorph.chosen(furnace);
                }
            }
            // Other kinds send nothing, though their fingerprint was already stored.
            default -> { return; }
        }
        // With one candidate the list is cleared and index stays -1; the payload tells the client
        // there is nothing to pick, and the selection is left untouched.
        if (previews.size() < 2) previews.clear(); // one candidate: nothing to offer
        int index = -1;
        if (!previews.isEmpty()) {
            // Ids are compared against candidates; a null selection never matches, so index stays
            // -1.
            for (int i = 0; i < candidates.size(); i++) {
                if (candidates.get(i).id().identifier().equals(chosen)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                // nothing (or something that no longer matches) is selected: pick the
                // first, so the station can actually craft
                index = 0;
                // A non-empty preview list means at least two candidates, so element 0 exists.
                RecipeHolder<?> first = candidates.get(0);
                if (session.kind().isFurnace()) {
                    if (level.getBlockEntity(session.pos()) instanceof AbstractFurnaceBlockEntity furnace) {
                        Polymorph.choose(furnace, first);
                        // Marks the furnace changed so the new selection is saved with it.
                        furnace.setChanged();
                    }
                } else {
                    Polymorph.choose(player, first);
                    if (session.kind() == StationKind.SMITHING
                            && player.containerMenu instanceof SmithingMenu menu) {
                        // Recomputes the output slot under the new selection and sends the updated
                        // slots to the client; the table branch does no such refresh here.
                        menu.createResult();
                        menu.broadcastChanges();
                    }
                }
            }
        }
        // Sent even with an empty list, so the client replaces any choices it showed before.
        PacketDistributor.sendToPlayer(player, new RecipeChoicePayload(session.pos(), session.kind(), previews, index));
    }

    /** The player picked a new candidate: select it and refresh the result. */
    static void choose(ServerPlayer player, ServerLevel level, Sessions.Session session, int index) {
        // A negative index is ignored; an index past the rebuilt list is ignored in each branch
        // below.
        if (!POLYMORPH || index < 0) return;
        switch (session.kind()) {
            case TABLE -> {
                TableStore.Table table = TableStore.get(level).get(session.pos());
                if (table == null) return;
                // Built exactly as sync builds it, so the index addresses the same sorted
                // candidate.
                var input = CraftingInput.ofPositioned(3, 3,
                        TableGrid.oriented(table.items, session.side())).input();
                List<RecipeHolder<CraftingRecipe>> candidates =
                        matching(level, RecipeType.CRAFTING, input);
                if (index < candidates.size()) Polymorph.choose(player, candidates.get(index));
            }
            case SMITHING -> {
                if (!(player.containerMenu instanceof SmithingMenu menu)) return;
                var input = new SmithingRecipeInput(menu.getSlot(0).getItem(),
                        menu.getSlot(1).getItem(), menu.getSlot(2).getItem());
                List<RecipeHolder<SmithingRecipe>> candidates = matching(level, RecipeType.SMITHING, input);
                if (index >= candidates.size()) return;
                Polymorph.choose(player, candidates.get(index));
                // The result slot is rebuilt under the new selection and pushed to the client.
                menu.createResult();
                menu.broadcastChanges();
            }
            case FURNACE, SMOKER, BLAST_FURNACE -> {
                if (!(level.getBlockEntity(session.pos()) instanceof AbstractFurnaceBlockEntity furnace)
                        || furnace.getItem(0).isEmpty()) return;
                var input = new SingleRecipeInput(furnace.getItem(0));
                List<? extends RecipeHolder<? extends AbstractCookingRecipe>> candidates =
                        matching(level, cookingType(session.kind()), input);
                if (index < candidates.size()) Polymorph.choose(furnace, candidates.get(index));
                // Runs even when the index was out of range, so the state is still marked and
                // resent.
                furnace.setChanged();
                // Sends the furnace state to the player so the client sees the effect of the new
                // selection.
                FurnaceActions.sendState(player, session);
            }
            default -> {}
        }
    }

    /** All calls into Polymorph's API, reached only while it is installed. */
    private static final class Polymorph {
        @Nullable
        static Identifier chosen(Player player) {
            // The player's recipe data is used directly; a null selected recipe means nothing is
            // chosen.
            var holder = PolymorphApi.getInstance().getPlayerRecipeData(player).getSelectedRecipe();
            return holder == null ? null : holder.id().identifier();
        }

        @Nullable
        static Identifier chosen(BlockEntity blockEntity) {
            // The block entity may have no Polymorph data; that is treated as no selection.
            IBlockEntityRecipeData data = PolymorphApi.getInstance().getBlockEntityRecipeData(blockEntity);
            var holder = data == null ? null : data.getSelectedRecipe();
            return holder == null ? null : holder.id().identifier();
        }

        static void choose(Player player, RecipeHolder<?> holder) {
            PolymorphApi.getInstance().getPlayerRecipeData(player).selectRecipe(holder);
        }

        static void choose(BlockEntity blockEntity, RecipeHolder<?> holder) {
            IBlockEntityRecipeData data = PolymorphApi.getInstance().getBlockEntityRecipeData(blockEntity);
            // Without data for this block entity the selection is not stored.
            if (data != null) data.selectRecipe(holder);
        }
    }
}
