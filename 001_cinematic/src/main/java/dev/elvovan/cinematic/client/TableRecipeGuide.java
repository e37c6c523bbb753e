/*
 * Builds a client-side list of the crafting recipes that fit a 3x3 table and marks which ones the
 * player's items could make. It also works out where the selected recipe's ingredients should sit
 * on the table grid. tick() indexes recipes once, then snapshots the 36 inventory slots, the
 * cursor and the nine table items, and reruns craftability and refresh() only when that snapshot
 * differs. refresh() lays the selected recipe onto grid, then marks each cell as placed, missing
 * or filled with a display item, using match(), a bipartite matching of ingredients to one-item
 * units. revision goes up on every state change, so layoutMoves() and maxLayout() recompute their
 * move lists only after tick() or select() changes something.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.RecipeRef;
import dev.elvovan.cinematic.table.TableGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/** Recipe guide for a table station: lists the 3x3 crafting recipes and ghosts the selected one onto the grid. */
final class TableRecipeGuide {

    /**
     * One listed recipe: its result, its ingredients with those dropped by the filter removed, and
     * a lower-case search key made of the result name and the recipe id. tick() rewrites
     * craftable.
     */
    static final class Entry {
        final RecipeRef<CraftingRecipe> holder;
        final ItemStack result;
        final List<Ingredient> ingredients;
        final String search;
        boolean craftable;

        Entry(RecipeRef<CraftingRecipe> holder, ItemStack result) {
            this.holder = holder;
            this.result = result;
            // Only the ingredients kept here take part in matching, each needing its own one-item
            // unit.
            this.ingredients = holder.value().m_7527_().stream().filter(x -> !x.m_43947_()).toList();
            // Lower-casing with Locale.ROOT keeps the search key the same whatever the user's
            // locale.
            this.search = (result.m_41786_().getString() + " " + holder.id()).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Filled on the first tick that has a level and a player, then sorted once by result name and
     * then by id.
     */
    final List<Entry> entries = new ArrayList<>();
    /**
     * When null, refresh() leaves every cell array cleared.
     */
    @Nullable Entry selected;
    /** The selected recipe's ingredients placed on the grid cells, empty where unused. */
    final Ingredient[] grid = new Ingredient[9];
    /** The item that would fill each cell still needing one, empty otherwise. */
    final ItemStack[] display = new ItemStack[9];
    /**
     * True where the table cell already holds an item that the cell's ingredient accepts.
     */
    final boolean[] placed = new boolean[9];
    /**
     * Count of cells whose ingredient could not be matched to any unit in the pool.
     */
    int missingCount;
    /** Bumps whenever the guide's state changes; the move caches key off it. */
    int revision;

    private final TableStation station;
    /**
     * Holds 46 stacks after the first tick: inventory slots 0-35, the cursor at 36, and the table
     * cells at 37-45.
     */
    private List<ItemStack> snapshot = List.of();
    private boolean indexed;

    TableRecipeGuide(TableStation station) {
        this.station = station;
        // Filling the arrays here means no element is ever null for the code that reads them.
        Arrays.fill(grid, Ingredient.f_43901_);
        Arrays.fill(display, ItemStack.f_41583_);
    }

    /**
     * Does nothing until both a level and a player exist, so indexing waits for the first tick
     * that has them.
     */
    void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        if (!indexed) {
            for (CraftingRecipe recipe : mc.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)) {
                RecipeRef<CraftingRecipe> holder = RecipeRef.of(recipe);
                // Keeps only shaped and shapeless recipes that pass the m_8004_(3, 3) check and
                // that are not flagged by either of the other two calls.
                if (!recipe.m_5598_()
                        && (recipe instanceof ShapedRecipe || recipe instanceof ShapelessRecipe)
                        && recipe.m_8004_(3, 3) // fits a 3x3 grid
                        && !recipe.m_142505_()) {
                    ItemStack result = recipe.m_8043_(mc.f_91073_.m_9598_());
                    // Recipes whose result is empty are left out of the list.
                    if (!result.m_41619_()) entries.add(new Entry(holder, result.m_41777_()));
                }
            }
            entries.sort(Comparator.comparing((Entry e) -> e.result.m_41786_().getString())
                    .thenComparing(e -> e.holder.id().toString()));
            indexed = true;
        }

        List<ItemStack> next = new ArrayList<>();
        // This order matters: refresh() takes the first 37 entries as the player's own items, so
        // the inventory and cursor must come before the table cells.
        for (int i = 0; i < 36; i++) next.add(mc.f_91074_.m_150109_().m_8020_(i).m_41777_());
        next.add(mc.f_91074_.f_36096_.m_142621_().m_41777_());
        ClientTables.Entry table = ClientTables.get(station.pos);
        // With no table entry, nine empty stacks keep the snapshot at 46 entries, so a table that
        // appears or disappears shows up as a change of contents, not of size.
        for (int i = 0; i < 9; i++) next.add(table == null ? ItemStack.f_41583_ : table.items[i].m_41777_());

        boolean changed = next.size() != snapshot.size();
        // The loop stops at the first pair that differs.
        for (int i = 0; !changed && i < next.size(); i++) changed = !ItemStack.m_41728_(next.get(i), snapshot.get(i));
        // When nothing changed, revision stays the same and the move caches stay valid.
        if (!changed) return;
        snapshot = next;

        // Each stack becomes up to nine one-item units, since one recipe needs at most nine items;
        // a stack of 20 gives 9 units, a stack of 3 gives 3.
        List<ItemStack> pool = units(next);
        for (Entry entry : entries) {
            int[] assignment = match(entry.ingredients, pool);
            // A recipe is craftable when every ingredient got its own unit. Items lying on the
            // table count as well.
            entry.craftable = Arrays.stream(assignment).allMatch(v -> v >= 0);
        }
        refresh();
        revision++;
    }

    @Nullable
    Entry entry(ResourceLocation id) {
        // A linear search; returns null when no entry has this id.
        for (Entry entry : entries) if (entry.holder.id().equals(id)) return entry;
        return null;
    }

    /**
     * Clearing grid first makes gridEmpty() true, so layout() cannot keep a placement left over
     * from the previous recipe.
     */
    void select(@Nullable Entry entry) {
        selected = entry;
        Arrays.fill(grid, Ingredient.f_43901_);
        refresh();
        revision++;
    }

    /**
     * Turns a logical cell into row logical / 3 and column logical % 3, then into a world slot for
     * the station's side; logical 5 is row 1, column 2. Returns an empty stack when the table has
     * no entry.
     */
    private ItemStack actual(int logical) {
        ClientTables.Entry table = ClientTables.get(station.pos);
        return table == null ? ItemStack.f_41583_
                : table.items[TableGrid.worldIndex(station.side, logical / 3, logical % 3)];
    }

    private void refresh() {
        Arrays.fill(display, ItemStack.f_41583_);
        Arrays.fill(placed, false);
        Arrays.fill(missing, false);
        missingCount = 0;
        if (selected == null) return;

        layout();
        // Cells already holding a matching item count as placed; the rest are matched against the
        // inventory, the cursor and the leftover table items.
        List<ItemStack> resources = new ArrayList<>();
        // Only the inventory and the cursor are copied here. Table items are added per cell below,
        // so a correctly placed cell can give up one item first.
        for (int i = 0; i < Math.min(37, snapshot.size()); i++) resources.add(snapshot.get(i).m_41777_());
        List<Ingredient> needed = new ArrayList<>();
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack stack = actual(i).m_41777_();
            placed[i] = !grid[i].m_43947_() && grid[i].test(stack);
            // One item of a correctly placed cell is kept for that cell; a cell holding 3 accepted
            // sticks leaves 2 in the pool for other cells.
            if (placed[i]) stack.m_41774_(1);
            resources.add(stack);
            if (!grid[i].m_43947_() && !placed[i]) {
                needed.add(grid[i]);
                cells.add(i);
            }
        }
        List<ItemStack> pool = units(resources);
        // assignment[n] is an index into the pool, or -1 when nothing left can fill that cell.
        int[] assignment = match(needed, pool);
        for (int n = 0; n < cells.size(); n++) {
            int cell = cells.get(n);
            // The assignment inside the condition sets missing[cell] and counts it in the same
            // step.
            if (missing[cell] = assignment[n] < 0) missingCount++;
            // The cell shows the item of the unit that was matched to it.
            if (!missing[cell]) display[cell] = pool.get(assignment[n]).m_255036_(1);
        }
    }

    /**
     * True for each needed cell that no unit could fill. It is created with the object like the
     * other fields, even though it is declared after refresh().
     */
    final boolean[] missing = new boolean[9];

    /** Shaped recipes take the placement that best fits what lies on the table; shapeless ones go onto matching items first. */
    private void layout() {
        if (selected.holder.value() instanceof ShapedRecipe shaped) {
            int w = shaped.m_44220_(), h = shaped.m_44221_();
            // The starting candidate centres a 1-wide recipe in the middle column and a 1-tall
            // recipe in the middle row, and puts the others at the top-left; a 1x2 recipe starts
            // at x=1, y=0.
            Ingredient[] best = shapedLayout(shaped, w == 1 ? 1 : 0, h == 1 ? 1 : 0, false);
            int score = score(best);
            // Keep the current placement when it scores at least as well.
            if (!gridEmpty() && score(grid) >= score) {
                best = grid.clone();
                score = score(best);
            }
            // Tries every offset with and without mirroring; a 2x2 recipe gives 4 offsets x 2 = 8
            // candidates. Only a strictly higher score replaces the best so far, so ties keep the
            // current or the starting placement.
            for (int y = 0; y <= 3 - h; y++) {
                for (int x = 0; x <= 3 - w; x++) {
                    for (int m = 0; m < 2; m++) {
                        Ingredient[] candidate = shapedLayout(shaped, x, y, m == 1);
                        int value = score(candidate);
                        if (value > score) { best = candidate; score = value; }
                    }
                }
            }
            System.arraycopy(best, 0, grid, 0, 9);
            return;
        }
        Arrays.fill(grid, Ingredient.f_43901_);
        // Put ingredients on cells already holding a matching item, then the rest on free cells,
        // preferring ones with nothing on them.
        List<ItemStack> table = new ArrayList<>();
        for (int i = 0; i < 9; i++) table.add(actual(i));
        // Each table cell counts as a single unit here, so assignment[i] is the cell index that
        // ingredient i matched.
        int[] assignment = match(selected.ingredients, table);
        for (int i = 0; i < assignment.length; i++) {
            if (assignment[i] >= 0) grid[assignment[i]] = selected.ingredients.get(i);
        }
        for (int i = 0; i < assignment.length; i++) {
            if (assignment[i] >= 0) continue;
            int cell = -1;
            // The first choice is an unused cell with nothing on the table; failing that, any
            // unused cell.
            for (int j = 0; j < 9; j++) if (grid[j].m_43947_() && actual(j).m_41619_()) { cell = j; break; }
            if (cell < 0) for (int j = 0; j < 9; j++) if (grid[j].m_43947_()) { cell = j; break; }
            grid[cell] = selected.ingredients.get(i);
        }
    }

    private boolean gridEmpty() {
        return Arrays.stream(grid).allMatch(Ingredient::m_43947_);
    }

    /**
     * Copies the width x height pattern into a 3x3 array at offset (x, y). Mirroring reads each
     * row's columns right to left: for width 2, column 0 takes pattern index 1.
     */
    private Ingredient[] shapedLayout(ShapedRecipe recipe, int x, int y, boolean mirror) {
        Ingredient[] result = new Ingredient[9];
        Arrays.fill(result, Ingredient.f_43901_);
        for (int row = 0; row < recipe.m_44221_(); row++) {
            for (int col = 0; col < recipe.m_44220_(); col++) {
                result[(row + y) * 3 + col + x] =
                        recipe.m_7527_().get(row * recipe.m_44220_() + (mirror ? recipe.m_44220_() - col - 1 : col));
            }
        }
        return result;
    }

    /**
     * Each occupied cell adds 4 if the candidate accepts its item and subtracts 1 if not; empty
     * cells add nothing. Two matches and one mismatch score 7.
     */
    private int score(Ingredient[] candidate) {
        int score = 0;
        for (int i = 0; i < 9; i++) {
            if (!actual(i).m_41619_()) score += candidate[i].test(actual(i)) ? 4 : -1;
        }
        return score;
    }

    /** {worldIndex, slot, count} moves that put one item on each empty cell of the layout; slot -1 is the cursor. */
    List<int[]> layoutMoves() {
        // Rebuilt only when revision has moved on since the last build.
        if (movesRevision == revision && movesCache != null) return movesCache;
        movesRevision = revision;
        return movesCache = workOutMoves();
    }

    /**
     * Starting at -1 makes the first call compute, since revision starts at 0.
     */
    private int movesRevision = -1;
    @Nullable
    private List<int[]> movesCache;

    private List<int[]> workOutMoves() {
        Minecraft mc = Minecraft.m_91087_();
        List<int[]> moves = new ArrayList<>();
        if (selected == null || mc.f_91074_ == null) return moves;

        // One unit per item, at most nine per stack, remembering the slot it came from.
        List<ItemStack> units = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        for (int slot = -1; slot < 36; slot++) {
            ItemStack stack = slot < 0 ? mc.f_91074_.f_36096_.m_142621_() : mc.f_91074_.m_150109_().m_8020_(slot);
            for (int i = 0; i < Math.min(9, stack.m_41613_()); i++) {
                // The same stack goes in once per unit, and slots runs in parallel to record where
                // each unit came from.
                units.add(stack);
                slots.add(slot);
            }
        }
        // Only empty cells that still need an ingredient.
        List<Ingredient> needed = new ArrayList<>();
        List<Integer> cells = new ArrayList<>();
        for (int logical = 0; logical < 9; logical++) {
            // Cells holding a wrong item are skipped: they need clearing, not filling.
            if (grid[logical].m_43947_() || placed[logical] || !actual(logical).m_41619_()) continue;
            needed.add(grid[logical]);
            cells.add(logical);
        }
        int[] assignment = match(needed, units);
        for (int n = 0; n < cells.size(); n++) {
            if (assignment[n] < 0) continue;
            int logical = cells.get(n);
            // Each move carries exactly one item.
            moves.add(new int[]{
                    TableGrid.worldIndex(station.side, logical / 3, logical % 3),
                    slots.get(assignment[n]), 1
            });
        }
        return moves;
    }

    /** How many items each cell can be filled to, how many it holds now, and the moves to get there. */
    record MaxLayout(int sets, int current, List<int[]> moves) {}

    /**
     * Cached against revision, the same way as layoutMoves().
     */
    MaxLayout maxLayout() {
        if (maxRevision == revision && maxCache != null) return maxCache;
        maxRevision = revision;
        return maxCache = workOutMax();
    }

    private int maxRevision = -1;
    @Nullable
    private MaxLayout maxCache;

    /**
     * Finds the largest count every used cell can be filled to from the player's items, trying counts
     * from the highest stack limit down, and the moves that fill the cells to it.
     */
    private MaxLayout workOutMax() {
        Minecraft mc = Minecraft.m_91087_();
        if (selected == null || mc.f_91074_ == null) return new MaxLayout(0, 0, List.of());

        // Distinct kinds on the player, their total count and the slots holding them.
        List<ItemStack> kinds = new ArrayList<>();
        List<Integer> stock = new ArrayList<>();
        List<List<Integer>> kindSlots = new ArrayList<>();
        for (int slot = -1; slot < 36; slot++) {
            ItemStack stack = slot < 0 ? mc.f_91074_.f_36096_.m_142621_() : mc.f_91074_.m_150109_().m_8020_(slot);
            if (stack.m_41619_()) continue;
            // Stacks are grouped with kindOf. stock adds up their counts, and kindSlots lists
            // their slots in scan order, with the cursor first.
            int kind = kindOf(kinds, stack);
            if (kind < 0) { kinds.add(stack); stock.add(0); kindSlots.add(new ArrayList<>()); kind = kinds.size() - 1; }
            stock.set(kind, stock.get(kind) + stack.m_41613_());
            kindSlots.get(kind).add(slot);
        }

        List<Integer> cells = new ArrayList<>();
        List<Integer> fixedKind = new ArrayList<>(); // kind of the item lying in the cell, -1 if none or not carried
        List<Integer> have = new ArrayList<>();      // count already in the cell
        List<Integer> limit = new ArrayList<>();
        List<int[]> choices = new ArrayList<>();     // acceptable kinds, for empty cells
        int current = Integer.MAX_VALUE;
        int upper = Integer.MAX_VALUE;
        for (int logical = 0; logical < 9; logical++) {
            if (grid[logical].m_43947_()) continue;
            ItemStack lying = actual(logical);
            // A cell holding an item its ingredient rejects is left out, so it neither limits the
            // count nor receives items.
            if (!lying.m_41619_() && !grid[logical].test(lying)) continue;
            cells.add(logical);
            if (!lying.m_41619_()) {
                // -1 when the item lying in the cell is not among the kinds the player carries.
                fixedKind.add(kindOf(kinds, lying));
                have.add(lying.m_41613_());
                limit.add(lying.m_41741_());
                choices.add(new int[0]);
                // current becomes the smallest count across the used cells, and upper the smallest
                // m_41741_ value.
                current = Math.min(current, lying.m_41613_());
                upper = Math.min(upper, lying.m_41741_());
            } else {
                List<Integer> accepted = new ArrayList<>();
                int best = 0;
                for (int k = 0; k < kinds.size(); k++) {
                    if (grid[logical].test(kinds.get(k))) {
                        accepted.add(k);
                        best = Math.max(best, kinds.get(k).m_41741_());
                    }
                }
                fixedKind.add(-1);
                have.add(0);
                // best stays 0 when no carried kind is accepted, which pulls upper to 0 so that no
                // count above current gets tried.
                limit.add(best);
                choices.add(accepted.stream().mapToInt(Integer::intValue).toArray());
                // Any used empty cell sets current to 0.
                current = 0;
                upper = Math.min(upper, best);
            }
        }
        if (cells.isEmpty()) return new MaxLayout(0, 0, List.of());

        int[] chosen = new int[cells.size()];
        int sets = upper;
        // Tries counts from upper down to current + 1, and the first one assign() can meet wins.
        // With cells holding 3 and 5 of an item whose limit is 64, it tries 64 down to 4.
        for (; sets > current; sets--) {
            if (!assign(sets, cells.size(), fixedKind, have, limit, choices, kinds, stock, chosen)) continue;
            // Take from the chosen kind's slots until each cell reaches the count.
            int[] left = new int[37];
            for (int slot = -1; slot < 36; slot++) {
                ItemStack stack = slot < 0 ? mc.f_91074_.f_36096_.m_142621_() : mc.f_91074_.m_150109_().m_8020_(slot);
                left[slot + 1] = stack.m_41613_();
            }
            List<int[]> moves = new ArrayList<>();
            for (int i = 0; i < cells.size(); i++) {
                // Cells already at or above the target count need no moves.
                int need = sets - have.get(i);
                if (need <= 0) continue;
                int logical = cells.get(i);
                int world = TableGrid.worldIndex(station.side, logical / 3, logical % 3);
                for (int slot : kindSlots.get(chosen[i])) {
                    if (need <= 0) break;
                    int take = Math.min(need, left[slot + 1]);
                    if (take <= 0) continue;
                    left[slot + 1] -= take;
                    need -= take;
                    moves.add(new int[]{world, slot, take});
                }
            }
            return new MaxLayout(sets, current, moves);
        }
        // No higher count is reachable, so the result reports the current count with no moves.
        return new MaxLayout(current, current, List.of());
    }

    private static int kindOf(List<ItemStack> kinds, ItemStack stack) {
        for (int k = 0; k < kinds.size(); k++) if (ItemStack.m_150942_(kinds.get(k), stack)) return k;
        return -1;
    }

    /**
     * Checks whether every cell can reach sets. Occupied cells draw need items from their own
     * kind's stock and fail if that kind is not carried, is over its limit or runs short. Empty
     * cells with choices are then handed to place().
     */
    private static boolean assign(int sets, int count, List<Integer> fixedKind, List<Integer> have,
                                 List<Integer> limit, List<int[]> choices, List<ItemStack> kinds,
                                 List<Integer> stock, int[] chosen) {
        int[] left = stock.stream().mapToInt(Integer::intValue).toArray();
        List<Integer> open = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int need = sets - have.get(i);
            if (fixedKind.get(i) < 0 && have.get(i) <= 0) {
                if (choices.get(i).length == 0) return false;
                open.add(i);
                continue;
            }
            // A cell already at the count gets a valid kind index even when fixedKind is -1; the
            // move loop skips it anyway.
            if (need <= 0) { chosen[i] = Math.max(0, fixedKind.get(i)); continue; }
            int kind = fixedKind.get(i);
            if (kind < 0 || sets > limit.get(i) || left[kind] < need) return false;
            left[kind] -= need;
            chosen[i] = kind;
        }
        // Cells with the fewest choices come first, which keeps the backtracking narrow.
        open.sort(Comparator.comparingInt(i -> choices.get(i).length));
        // The counter sits in an array so that every level of the recursion shares one count.
        int[] steps = {0};
        return place(0, open, sets, choices, kinds, left, chosen, steps);
    }

    /** Step cap for the backtracking search in place(). */
    private static final int SEARCH_STEPS = 20000;

    /**
     * Depth-first search: each open cell takes sets items of a kind that has enough stock and a
     * m_41741_ value of at least sets, and the taking is undone when the cells after it fail.
     */
    private static boolean place(int at, List<Integer> open, int sets, List<int[]> choices,
                                 List<ItemStack> kinds, int[] left, int[] chosen, int[] steps) {
        if (at == open.size()) return true;
        if (++steps[0] > SEARCH_STEPS) return false; // give up rather than search too long
        int cell = open.get(at);
        int[] options = choices.get(cell).clone();
        // Try the kinds with the most left first.
        Integer[] order = java.util.Arrays.stream(options).boxed()
                .sorted((a, b) -> left[b] - left[a]).toArray(Integer[]::new);
        for (int kind : order) {
            if (left[kind] < sets || kinds.get(kind).m_41741_() < sets) continue;
            left[kind] -= sets;
            chosen[cell] = kind;
            if (place(at + 1, open, sets, choices, kinds, left, chosen, steps)) return true;
            left[kind] += sets;
        }
        return false;
    }

    /**
     * Shows the matched display item when there is one; otherwise cycles through the ingredient's
     * items, changing every 1.8 clock units, so a clock of 4.0 picks index 2 modulo the list
     * length.
     */
    ItemStack ghost(int logical) {
        if (!display[logical].m_41619_()) return display[logical];
        ItemStack[] choices = grid[logical].m_43908_();
        if (choices.length == 0) return ItemStack.f_41583_;
        // Cycle through the accepted items.
        return choices[(int) (Scene.clock() / 1.8) % choices.length].m_255036_(1);
    }

    /**
     * True for an occupied cell whose item is not counted as placed, whether the ingredient
     * rejects it or the cell has no ingredient.
     */
    boolean wrong(int logical) {
        return !actual(logical).m_41619_() && !placed[logical];
    }

    private static List<ItemStack> units(List<ItemStack> stacks) {
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : stacks)
            for (int i = 0; i < Math.min(9, stack.m_41613_()); i++) result.add(stack);
        return result;
    }

    /**
     * Maximum bipartite matching by augmenting paths. owner[u] is the ingredient holding unit u,
     * and each ingredient starts with a fresh seen array. The result maps each ingredient to its
     * unit index, or -1, so every ingredient is matched exactly when a full assignment exists.
     */
    static int[] match(List<Ingredient> ingredients, List<ItemStack> units) {
        int[] owner = new int[units.size()];
        Arrays.fill(owner, -1);
        for (int i = 0; i < ingredients.size(); i++) augment(i, ingredients, units, owner, new boolean[units.size()]);
        int[] result = new int[ingredients.size()];
        Arrays.fill(result, -1);
        for (int i = 0; i < owner.length; i++) if (owner[i] >= 0) result[owner[i]] = i;
        return result;
    }

    /**
     * Takes a free accepted unit, or moves that unit's current owner to another unit by recursion;
     * seen stops a unit being visited twice in one search.
     */
    private static boolean augment(int ingredient, List<Ingredient> ingredients, List<ItemStack> units,
                                   int[] owner, boolean[] seen) {
        for (int i = 0; i < units.size(); i++) {
            if (seen[i] || !ingredients.get(ingredient).test(units.get(i))) continue;
            seen[i] = true;
            if (owner[i] < 0 || augment(owner[i], ingredients, units, owner, seen)) {
                owner[i] = ingredient;
                return true;
            }
        }
        return false;
    }
}
