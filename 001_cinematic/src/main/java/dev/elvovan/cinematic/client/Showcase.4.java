package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.table.TableStore;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted checks of shift-click moves into stations and blocks, each run against the real block
 * placed at a fixed position in the test world; every station is entered, its cases run in order,
 * and the result is judged by reading the server-side player and block state.
 */
public final class Showcase {

    /**
     * All station positions are absolute world coordinates, so the test world has to hold each
     * block exactly there; moving a block means changing its constant here.
     */
    private static final BlockPos TABLE = new BlockPos(0, -60, 2);      // the table itself
    /**
     * Derived from TABLE rather than written out, so the furnace keeps its place beside the table
     * if TABLE moves.
     */
    private static final BlockPos FURNACE    = TABLE.m_122024_();
    private static final BlockPos SMOKER     = new BlockPos(2, -60, 2);
    private static final BlockPos BLAST      = new BlockPos(4, -60, 2);
    private static final BlockPos ENCHANT       = new BlockPos(-5, -60, 8);
    // The smithing stations.
    private static final BlockPos ANVIL         = new BlockPos(8, -60, 5);
    private static final BlockPos GRINDSTONE     = new BlockPos(10, -60, 5);
    private static final BlockPos SMITHING       = new BlockPos(12, -60, 5);
    private static final BlockPos STONECUTTER    = new BlockPos(14, -60, 5);
    private static final BlockPos LOOM           = new BlockPos(8, -60, 11);
    private static final BlockPos CARTOGRAPHY    = new BlockPos(10, -60, 11);
    private static final BlockPos BREWING        = new BlockPos(12, -60, 11);
    private static final BlockPos CAMPFIRE = new BlockPos(11, -60, 17);
    private static final BlockPos LECTERN        = new BlockPos(6, -60, 21);
    private static final BlockPos BEACON         = new BlockPos(22, -56, 22);
    private static final BlockPos SHELF = new BlockPos(3, -60, 21);
    /**
     * Click points on the shelf face as fractions of the block, two rows of three; the z of 1.0 is
     * the south face, which matches the Direction.SOUTH used when the shelf is entered.
     */
    private static final Vec3[] SHELF_SLOTS = {
            new Vec3(0.19, 0.72, 1.0), new Vec3(0.5, 0.75, 1.0), new Vec3(0.81, 0.75, 1.0),
            new Vec3(0.19, 0.25, 1.0), new Vec3(0.5, 0.22, 1.0), new Vec3(0.81, 0.25, 1.0)
    };
    private static final BlockPos JUKEBOX = new BlockPos(19, -60, 17);
    /**
     * Module-wide counter; the local t in the table lambdas shadows it and never touches it.
     */
    private static int t = -1;
    // ---- quick checks ----------------------------------------------------------------------------------------------

    /** One pass/fail line of the quick checks. */
    private record QuickCase(String name, Consumer<ServerPlayer> before, int slot,
                             Predicate<ServerPlayer> expect, int settle) {
        /**
         * Short form for a case that needs no setup of its own and no extra wait: the setup does
         * nothing and the settle delay is 0.
         */
        QuickCase(String name, int slot, Predicate<ServerPlayer> expect) {
            this(name, p -> {}, slot, expect, 0);
        }
    }

    // ---- the table: instant moves and the diagram walking its own pieces -------------------------------------------

    private static void quickMoveAct() {
        // Instant moving against the real table: a shift-click takes a whole stack in a single
        // step, passes full cells for the next free one, tops up only similar stacks,
        // and a full table takes nothing
        quickStation("table", p -> {
                    // Removing the stored table first means every run starts from an empty table,
                    // whatever an earlier run left behind.
                    var s = TableStore.get(p.m_284548_());
                    s.remove(TABLE);
                    // The hotbar slot 0 and pack slots 9 to 12 each feed one case below: a full
                    // 64, then 10 and 60 of the same item to test packing and topping up, then a
                    // single tool for the full-table case.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42647_, 64));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42647_, 10));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42647_, 60));
                    p.m_150109_().m_6836_(11, new ItemStack(Items.f_42383_));
                    p.m_150109_().m_6836_(12, new ItemStack(Items.f_42398_, 5));
                },
                enterAt(new Vec3(0.7, -60, 5.6), 172.0f, TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP),
                90, p -> {
                    // A table never opened or emptied has no entry, so the state line shows an
                    // empty list instead of failing on null.
                    var t = TableStore.get(p.m_284548_()).get(TABLE);
                    return t == null ? "[]" : describeAll(t.items);
                },
                List.of(
                        new QuickCase("a whole stack from the hotbar lands on the first cell", 0,
                                p -> inv(p, 0).m_41619_()
                                        && holds(tableCell(p, tableWorld(0)), Items.f_42647_, 64)),
                        // First empty, not the nearest: cell 0 is full, so the next goes to 1
                        new QuickCase("a full cell is passed over for the next free one (pack)", p -> {}, 9,
                                p -> inv(p, 9).m_41619_()
                                        && holds(tableCell(p, tableWorld(1)), Items.f_42647_, 10), 16),
                        // Top up only what's already there
                        new QuickCase("a partial stack tops up the cell with the same item, the rest stays", p -> {}, 10,
                                p -> holds(inv(p, 10), Items.f_42647_, 6)
                                        && holds(tableCell(p, tableWorld(1)), Items.f_42647_, 64), 16),
                        new QuickCase("a full table takes nothing", q -> {
                            // Fills every still-empty cell with a full stack, so no cell can take
                            // the tool in slot 11 and it must stay with a count of 1.
                            var t = TableStore.get(q.m_284548_()).getOrCreate(TABLE);
                            for (int i = 0; i < 9; i++) if (t.items.get(i).m_41619_())
                                t.items.set(i, new ItemStack(Items.f_42329_, 64));
                        }, 11, p -> holds(inv(p, 11), Items.f_42383_, 1), 16))
        );

        // The table with the torch diagram shown: each ingredient goes to its diagram cell
        quickStation("table recipe", p -> {
                    // Same clean start as the first table pass, so the recipe cases are not skewed
                    // by what the first pass left.
                    TableStore.get(p.m_284548_()).remove(TABLE);
                    p.m_150109_().m_6836_(12, new ItemStack(Items.f_42398_, 5));
                    p.m_150109_().m_6836_(13, new ItemStack(Items.f_42413_, 4));
                },
                () -> {
                    // The table has to be open before the recipe book exists, hence the tick 95
                    // step after entering.
                    enterAt(new Vec3(0.7, -60, 5.6), 172.0f, TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP).run();
                    // Show the torch recipe once the table is open
                    step(95, () -> {
                        // Finds the torch entry by its path alone; if no entry matches, nothing is
                        // shown and both recipe cases fail.
                        var torch = table().recipeBook.guide.entries.stream()
                                .filter(e -> e.holder.id().m_135815_().equals("torch")).findFirst();
                        torch.ifPresent(table().recipeBook::show);
                    });
                },
                100, p -> {
                    var t = TableStore.get(p.m_284548_()).get(TABLE);
                    return t == null ? "[]" : describeAll(t.items);
                },
                List.of(
                        // The destination of a move is the diagram cell the ingredient corresponds to,
                        // found from the grid
                        new QuickCase("the stick goes to the diagram's stick cell", p -> {}, 12, p -> {
                            // The expected cell is read from the diagram grid rather than written
                            // in, so the check stays right however the recipe is laid out; the
                            // first non-empty cell that accepts a stick is the one expected.
                            var g = table().recipeBook.guide;
                            for (int l = 0; l < 9; l++)
                                if (!g.grid[l].m_43947_() && g.grid[l].test(new ItemStack(Items.f_42398_)))
                                    return holds(tableCell(p, tableWorld(l)), Items.f_42398_, 5)
                                            && inv(p, 12).m_41619_();
                            // Reached only when no grid cell takes the item, which counts as a
                            // failure.
                            return false;
                        }, 16),
                        new QuickCase("the coal to the diagram's coal cell", p -> {}, 13, p -> {
                            var g = table().recipeBook.guide;
                            for (int l = 0; l < 9; l++)
                                if (!g.grid[l].m_43947_() && g.grid[l].test(new ItemStack(Items.f_42413_)))
                                    return holds(tableCell(p, tableWorld(l)), Items.f_42413_, 4)
                                            && inv(p, 13).m_41619_();
                            return false;
                        }, 16))
        );
        // Clear the table for the rest of the pass
        step(2, () -> server(p -> TableStore.get(p.m_284548_()).remove(TABLE)));

        // Each furnace type gets one item it can smelt and a stack it cannot, so both acceptance
        // and refusal are checked.
        quickFurnace("furnace", FURNACE,
                new Vec3(-3.2, -60, 4.6), 200.0f, new ItemStack(Items.f_151050_), new ItemStack(Items.f_42329_, 5));
        quickFurnace("smoker", SMOKER,
                new Vec3(2.5, -60, 5.4), 180.0f, new ItemStack(Items.f_42579_), new ItemStack(Items.f_151050_, 5));
        quickFurnace("blast furnace", BLAST,
                new Vec3(4.5, -60, 5.4), 180.0f, new ItemStack(Items.f_151050_), new ItemStack(Items.f_42579_, 5));

        // Enchanting through its place rule: lapis from a stack goes INTO the lapis place, the tool
        // onto the book, and a second tool finds the place taken and stays put
        quickStation("enchanting table", p -> {
                    // Stack of 10 lapis is expected to go whole into menu slot 1; the second tool
                    // then finds menu slot 0 already taken.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42534_, 10));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42383_));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42385_));
                },
                enterAt(new Vec3(-4.5, -60, 11.6), 180.0f, ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP),
                90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("lapis into its own place", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(1), Items.f_42534_, 10)),
                        new QuickCase("the sword onto the book", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(0), Items.f_42383_, 1)),
                        new QuickCase("a second tool finds the place taken and stays put", 10,
                                p -> holds(inv(p, 10), Items.f_42385_, 1)))
        );

        // The two-slot anvil: the first item takes the place, a second finds it taken
        quickStation("anvil", p -> {
                    // Slot 0 and pack slot 9 fill the anvil's two inputs; the sticks in slot 10
                    // then find both inputs taken.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42383_));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42416_, 5));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42398_, 3));
                },
                enterSmithy(ANVIL), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("the sword onto the anvil", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_42383_, 1)),
                        new QuickCase("the ingots beside it", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(1), Items.f_42416_, 5)),
                        new QuickCase("a full anvil takes nothing more", 10, p -> holds(inv(p, 10), Items.f_42398_, 3)))
        );
        // A damaged sword is used, since the grindstone is expected to take the worn tool into
        // menu slot 0.
        quickStation("grindstone", p -> {
                    var worn = new ItemStack(Items.f_42383_);
                    // Damage of 100 marks the sword as worn.
                    worn.m_41721_(100);
                    p.m_150109_().m_6836_(0, worn);
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(GRINDSTONE), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("a worn sword onto the wheel", 0,
                                p -> inv(p, 0).m_41619_() && menuItems(p).get(0).m_150930_(Items.f_42383_)),
                        // A two-slot station takes only what it's shaped to: the dirt stays in the pack
                        new QuickCase("dirt does not go on a grindstone", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)))
        );
        // Two templates go in together; the case expects the whole stack of 2 in the template
        // place.
        quickStation("smithing table", p -> {
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_265918_, 2));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42388_));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(SMITHING), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("the template into its place", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_265918_, 2)),
                        new QuickCase("the sword onto it", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(1), Items.f_42388_, 1)),
                        new QuickCase("dirt stays put", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)))
        );

        // Stonecutter, one slot and a recipe: real stone's real recipes
        quickStation("stonecutter", p -> {
                    // Dirt is tried first so its refusal is checked while the saw is still empty
                    // and could take it.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_41905_, 12));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(STONECUTTER), 90, p -> describeAll(menuItems(p)),
                List.of(
                        // Dirt has no recipe: nothing to take it, so it stays in the pack
                        new QuickCase("dirt has nothing to be cut into: it stays", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)),
                        new QuickCase("stone onto the saw", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_41905_, 12)))
        );

        // Loom: the banner and the dye are the two slots
        quickStation("loom", p -> {
                    // Banner in slot 0 and dye in slot 9 land in menu slots 0 and 1; the dirt must
                    // find no place.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42660_));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42497_, 4));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(LOOM), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("the banner onto the loom", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_42660_, 1)),
                        new QuickCase("the dye beside it", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(1), Items.f_42497_, 4)),
                        new QuickCase("dirt stays put", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)))
        );

        // Cartography: paper into its place
        quickStation("cartography table", p -> {
                    // Paper is expected in menu slot 1, not 0, so the first place stays empty
                    // after the move.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_, 3));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(CARTOGRAPHY), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("paper into its place", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(1), Items.f_42516_, 3)),
                        new QuickCase("dirt stays put", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)))
        );

        // The brewing stand: blaze powder rides to the foot, nether wart to the bowl, and bottles
        // are taken by the places that fit them
        quickStation("brewing stand", p -> {
                    // All five stand slots are cleared first so no earlier run leaves potions or
                    // fuel in the way.
                    BlockEntity b = p.m_284548_().m_7702_(BREWING);
                    if (b instanceof BrewingStandBlockEntity stand) {
                        for (int i = 0; i < 5; i++) stand.m_6836_(i, ItemStack.f_41583_); // a clean stand
                    }
                    // A water bottle made through PotionUtils, so the bottle slots are tried with
                    // a real potion item.
                    var water = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42593_, 3));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42588_, 2));
                    p.m_150109_().m_6836_(10, water);
                    p.m_150109_().m_6836_(11, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(BREWING), 90, p -> describeAll(menuItems(p)),
                List.of(
                        // Menu slot 4 is the fuel
                        new QuickCase("blaze powder to the foot", 0,
                                p -> inv(p, 0).m_41619_() && menuItems(p).get(4).m_150930_(Items.f_42593_)
                                        && menuItems(p).get(4).m_41613_() >= 2),
                        new QuickCase("nether wart into the bowl", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(3), Items.f_42588_, 2)),
                        // Three bottle slots: the bottle lands in the first
                        new QuickCase("a bottle onto a foot", 10,
                                p -> inv(p, 10).m_41619_() && menuItems(p).get(0).m_150930_(Items.f_42589_)),
                        new QuickCase("dirt stays put", 11, p -> holds(inv(p, 11), Items.f_42329_, 4)))
        );

        // A beacon takes a single ingot as payment
        quickStation("beacon", p -> {
                    // Five ingots in, so a correct move leaves 4 behind and 1 in the beacon slot.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42416_, 5));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterAt(new Vec3(BEACON.m_123341_() + 0.5, BEACON.m_123342_(), BEACON.m_123343_() + 1.75), 180.0f,
                        BEACON, new Vec3(0.5, 0.9, 0.5), Direction.UP),
                120, p -> describeAll(menuItems(p)),
                List.of(
                        // Dirt is no payment, so it stays in the pack
                        new QuickCase("dirt is no payment: it stays", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)),
                        // A whole stack gives exactly one: the rest stays in the slot
                        new QuickCase("one ingot onto the beacon, the rest stays", 0,
                                p -> holds(inv(p, 0), Items.f_42416_, 4)
                                        && holds(menuItems(p).get(0), Items.f_42416_, 1)))
        );

        // A lectern that already holds a book
        quickStation("lectern", p -> p.m_150109_().m_6836_(9, new ItemStack(Items.f_42614_)),
                enterAt(new Vec3(LECTERN.m_123341_() + 0.5, -60.0, LECTERN.m_123343_() + 2.6), 180.0f,
                        LECTERN, new Vec3(0.5, 0.9, 0.6), Direction.UP),
                110, p -> describeAll(menuItems(p)),
                List.of(new QuickCase("a lectern holding its book takes no other", 9,
                        p -> holds(inv(p, 9), Items.f_42614_, 1))));

        // The chiseled bookshelf fills the first empty place, skipping the taken ones
        quickStation("chiseled bookshelf", p -> {
                    // Place 1 gets a book and every other place is emptied, so the skip in the
                    // second book case is certain.
                    BlockEntity b = p.m_284548_().m_7702_(SHELF);
                    if (b instanceof ChiseledBookShelfBlockEntity sh) {
                        // Only the second place holds a book
                        for (int i = 0; i < 6; i++) {
                            // Every place but 1 is cleared by removing one item from it.
                            if (i == 1) sh.m_6836_(i, new ItemStack(Items.f_42517_));
                            else sh.m_7407_(i, 1);
                        }
                    }
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42517_, 3));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                enterAt(new Vec3(SHELF.m_123341_() + 0.5, -60.0, SHELF.m_123343_() + 3.0), 180.0f,
                        SHELF, SHELF_SLOTS[1], Direction.SOUTH),
                90, p -> { // every place of the shelf, in order
                    // Lists all six places in order so the state line shows which place took each
                    // book.
                    var out = new ArrayList<ItemStack>();
                    BlockEntity b = p.m_284548_().m_7702_(SHELF);
                    if (b instanceof ChiseledBookShelfBlockEntity sh)
                        for (int i = 0; i < 6; i++) out.add(sh.m_8020_(i));
                    return describeAll(out);
                },
                List.of(
                        new QuickCase("dirt is no book: it stays", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)),
                        // The first book fills place 0, the next skips the taken place 1
                        new QuickCase("a book from the pack into the first empty place", p -> {}, 9, p -> {
                                    // Worked numbers: 3 books in slot 9, one moved leaves 2 and
                                    // fills place 0; the next case expects 1 left and place 2
                                    // filled, since place 1 is taken.
                                    if (holds(inv(p, 9), Items.f_42517_, 2)) {
                                        BlockEntity b = p.m_284548_().m_7702_(SHELF);
                                        return b instanceof ChiseledBookShelfBlockEntity sh
                                                && sh.m_8020_(0).m_150930_(Items.f_42517_);
                                    }
                                    return false;
                                }, 30),
                        new QuickCase("the next one skips the taken places", p -> {}, 9, p -> {
                                    if (holds(inv(p, 9), Items.f_42517_, 1)) {
                                        BlockEntity b = p.m_284548_().m_7702_(SHELF);
                                        return b instanceof ChiseledBookShelfBlockEntity sh
                                                && sh.m_8020_(2).m_150930_(Items.f_42517_);
                                    }
                                    return false;
                                }, 30),
                        // A full shelf takes nothing more
                        new QuickCase("a full shelf takes nothing", q -> {
                                    // Tops up every empty place with a book, leaving the last book
                                    // in slot 9 with nowhere to go.
                                    BlockEntity b = q.m_284548_().m_7702_(SHELF);
                                    if (b instanceof ChiseledBookShelfBlockEntity sh)
                                        for (int i = 0; i < 6; i++)
                                            if (sh.m_8020_(i).m_41619_()) sh.m_6836_(i, new ItemStack(Items.f_42517_));
                                }, 9, p -> holds(inv(p, 9), Items.f_42517_, 1), 30))
        );

        // The campfire: raw beef goes onto the free spots
        quickStation("campfire", p -> {
                    // Resets the four campfire spots: spot 0 holds cooked food, spots 1 to 3 are
                    // free for the beef.
                    BlockEntity b = p.m_284548_().m_7702_(CAMPFIRE);
                    if (b instanceof CampfireBlockEntity fire) {
                        // One spot already taken, the others cleared
                        fire.m_59065_().set(0, new ItemStack(Items.f_42581_));
                        // Sets the cooking counters of spot 0 to 600 and 0, so it reads as
                        // occupied, not free.
                        fire.f_59044_[0] = 600;
                        fire.f_59043_[0] = 0;
                        for (int i = 1; i < 4; i++) fire.m_59065_().set(i, ItemStack.f_41583_);
                        // Marks the block entity changed and sends a block update with flag 3 so
                        // clients see the reset spots.
                        fire.m_6596_();
                        p.m_284548_().m_7260_(CAMPFIRE, fire.m_58900_(), fire.m_58900_(), 3);
                    }
                    // Five beef against three free spots: each spot takes one, so 2 are expected
                    // to remain in slot 0.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42579_, 5));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                () -> {
                    // Stand south of the campfire, facing it
                    step(2, () -> server(p -> p.m_8999_(p.m_284548_(),
                            CAMPFIRE.m_123341_() + 0.5, -60.0, CAMPFIRE.m_123343_() + 2.9, 180.0f, 24.0f)));
                    // Press the sit key
                    step(30, () -> KeyMapping.m_90835_(CampfireHint.SIT.getKey()));
                },
                120, p -> {
                    // The whole state, so the slot that took the food shows
                    BlockEntity b = p.m_284548_().m_7702_(CAMPFIRE);
                    // A missing or different block entity shows as "-" rather than failing.
                    return b instanceof CampfireBlockEntity fire
                            ? describeAll(fire.m_59065_()) : "-";
                },
                List.of(
                        new QuickCase("dirt does not cook: it stays", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)),
                        new QuickCase("beef, one piece to each free spot, the rest stays", 0,
                                p -> {
                                    // Requires exactly 3 beef on the fire and the cooked item
                                    // still in spot 0, proving the taken spot was skipped.
                                    if (!holds(inv(p, 0), Items.f_42579_, 2)) return false;
                                    BlockEntity b = p.m_284548_().m_7702_(CAMPFIRE);
                                    return b instanceof CampfireBlockEntity fire
                                            && fire.m_59065_().stream().filter(st -> st.m_150930_(Items.f_42579_)).count() == 3
                                            && fire.m_59065_().get(0).m_150930_(Items.f_42581_);
                                }))
        );

        // The jukebox: a disc from the pack goes in and plays, dirt stays
        quickStation("jukebox", p -> {
                    // Empty the jukebox first, so an earlier run leaves no disc in
                    BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
                    // Ejects any disc so the jukebox starts empty and the record case is judged
                    // fresh.
                    if (b instanceof JukeboxBlockEntity box) {
                        box.m_272252_();
                    }
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42701_));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                () -> {
                    // Stands 1.6 blocks west of the jukebox looking at its centre before using it.
                    step(2, () -> standLooking(new Vec3(JUKEBOX.m_123341_() - 1.6, -60.0, JUKEBOX.m_123343_() + 0.5),
                            Vec3.m_82512_(JUKEBOX)));
                    step(20, () -> useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP));
                },
                90, p -> {
                    // Shows the disc currently held, so a failing run prints what the jukebox
                    // holds.
                    BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
                    return b instanceof JukeboxBlockEntity box
                            ? describe(box.m_272036_()) : "-";
                },
                List.of(
                        // The jukebox takes discs only, so the dirt is turned away and stays in the pack
                        new QuickCase("dirt is no record: it stays", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)),
                        new QuickCase("a record from the pack slides in and plays", p -> {}, 9,
                                p -> {
                                    // The disc has to leave the pack slot completely, then be the
                                    // record now held by the jukebox.
                                    if (!inv(p, 9).m_41619_())
                                        return false;
                                    BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
                                    return b instanceof JukeboxBlockEntity box
                                            && box.m_272036_().m_150930_(Items.f_42701_);
                                }, 50))
        );
        // Empty the jukebox again at the end of the run
        step(2, () -> server(p -> {
            // Clears the disc so no record is left playing or held for the next run.
            BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
            if (b instanceof JukeboxBlockEntity box)
                box.m_272252_();
        }));

        // Closes the whole pass once every station has been stepped through.
        step(10, () -> finish(Minecraft.m_91087_()));
    }
}
