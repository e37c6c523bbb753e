package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class Showcase {

    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    /**
     * The furnace sits one block next to the crafting table, so scenes at TABLE and FURNACE share
     * the same area.
     */
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos ENCHANT = new BlockPos(-5, -60, 8);

    /**
     * One quick-move case: an optional setup, the inventory slot to move, the expected state
     * afterwards and an extra settle time.
     */
    private record QuickCase(String name, Consumer<ServerPlayer> before, int slot,
                             Predicate<ServerPlayer> expect, int settle) {
        /**
         * Shorthand for a case with no setup and no extra settle time.
         */
        QuickCase(String name, int slot, Predicate<ServerPlayer> expect) {
            this(name, player -> { }, slot, expect, 0);
        }
    }

    /**
     * Runs the quick-move cases against one furnace. The food is handed out three times (20, 10
     * and 3) so the partial-fit and blocked-input cases each have a stack of their own to move.
     */
    private static void quickFurnace(String name, BlockPos pos, Vec3 feet, float yaw,
                                     ItemStack food, ItemStack wrong) {
        quickStation(name,
                player -> {
                    // Empties the furnace first, so every case starts from a known, empty input
                    // and fuel slot.
                    setFurnace(player, pos, ItemStack.f_41583_, ItemStack.f_41583_);
                    // Slot 1 is a hotbar slot; slots 12 to 15 are main-pack slots, so the cases
                    // cover both inventory areas.
                    player.m_150109_().m_6836_(1, food.m_255036_(20));
                    player.m_150109_().m_6836_(12, new ItemStack(Items.f_42413_, 10));
                    player.m_150109_().m_6836_(13, wrong.m_41777_());
                    player.m_150109_().m_6836_(14, food.m_255036_(10));
                    player.m_150109_().m_6836_(15, food.m_255036_(3));
                },
                enterAt(feet, yaw, pos, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH), 90,
                player -> describeAll(furnaceItems(player, pos)),
                List.of(
                        // Material goes to the top, fuel to the side.
                        new QuickCase("what smelts goes in at the top (hotbar)", 1,
                                player -> inv(player, 1).m_41619_()
                                        && holds(furnaceItems(player, pos).get(0), food.m_41720_(), 20)),
                        new QuickCase("fuel goes into the fire box (pack)", 12,
                                player -> inv(player, 12).m_41619_()
                                        && furnaceItems(player, pos).get(1).m_150930_(Items.f_42413_)
                                        && furnaceItems(player, pos).get(1).m_41613_() >= 9),
                        new QuickCase("what neither smelts nor burns stays put", 13,
                                player -> holds(inv(player, 13), wrong.m_41720_(), wrong.m_41613_())),
                        new QuickCase("a nearly full opening takes what fits, the rest stays",
                                other -> furnaceItems(other, pos).get(0).m_41764_(60), 14,
                                player -> holds(inv(player, 14), food.m_41720_(), 6)
                                        && holds(furnaceItems(player, pos).get(0), food.m_41720_(), 64), 0),
                        new QuickCase("an opening holding something else takes nothing",
                                other -> setFurnace(other, pos, new ItemStack(Items.f_41833_),
                                        furnaceItems(other, pos).get(1).m_41777_()), 15,
                                player -> holds(inv(player, 15), food.m_41720_(), 3)
                                        && furnaceItems(player, pos).get(0).m_150930_(Items.f_41833_), 0)));
    }

    /** Writes a data pack with a crafting and a smelting recipe, enables it and checks the client sees them. */
    private static void customRecipesAct() {
        // The pack is written into the world's data pack folder on the server side, before it is
        // enabled and the server reloads.
        step(2, () -> server(player -> {
            try {
                Path pack = player.f_8924_.m_129843_(LevelResource.f_78180_)
                        .resolve("cinematic_test");
                Path recipes = pack.resolve("data/cinematic_test/recipes");
                Files.createDirectories(recipes);
                Files.writeString(pack.resolve("pack.mcmeta"),
                        "{\"pack\": {\"pack_format\": 15, \"description\": \"Cinematic Interactions test recipes\"}}");
                Files.writeString(recipes.resolve("named_emeralds.json"),
                        """
                        {"type": "minecraft:crafting_shaped", "pattern": ["C", "S"],
                         "key": {"C": {"item": "minecraft:cobblestone"}, "S": {"item": "minecraft:stick"}},
                         "result": {"item": "minecraft:emerald", "count": 2, "nbt": "{display:{Name:'{\\"text\\":\\"Изумруд из датапака\\"}'}}"}}
                        """);
                // A non-vanilla smelting recipe: an apple does not smelt by default.
                Files.writeString(recipes.resolve("golden_apple.json"),
                        """
                        {"type": "minecraft:smelting", "ingredient": {"item": "minecraft:apple"},
                         "result": "minecraft:golden_apple", "experience": 0.5, "cookingtime": 40}
                        """);
            } catch (IOException e) {
                // A failed write is reported as a failed check instead of stopping the script, so
                // the later recipe checks still run and fail with their own message.
                check("custom recipe pack written", false, e.toString());
            }
        }));
        // The order matters: the pack has to be enabled before the reload, or the reload will not
        // load its recipes.
        step(4, () -> cmd("datapack enable \"file/cinematic_test\""));
        step(4, () -> cmd("reload"));
        // Recipes reach the client with the sync that follows the reload.
        step(60, () -> {
            RecipeManager recipes = Minecraft.m_91087_().f_91073_.m_7465_();
            check("custom recipes reach the client",
                    recipes.m_44043_(new ResourceLocation("cinematic_test", "named_emeralds")).isPresent()
                            && recipes.m_44043_(new ResourceLocation("cinematic_test", "golden_apple")).isPresent(),
                    "client recipe book after /reload");
        });
        // Moves on to the crafting table for the next part of this act.
        nextAct("cr", new Vec3(0.7, -60, 5.6), 172, TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
    }

    /** Crafts the data pack emerald at the table, or smelts the data pack apple when the scene is the furnace. */
    private static void customRecipesScript() {
        // The same act id resumes at the furnace when nextAct is called from the table script, so
        // this dispatch picks the script that matches the current station kind.
        if (Scene.station != null && Scene.station.kind() == StationKind.FURNACE) {
            customSmeltingScript();
            return;
        }
        shot("cr5_table");
        // Middle grid column: cobblestone on top of the stick.
        step(4, () -> invClickItem(Items.f_42594_));
        step(3, () -> point(0, 1));
        step(8, () -> clickCell(0, 1, 1));
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42398_));
        step(3, () -> point(1, 1));
        step(8, () -> clickCell(1, 1, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        step(12, () -> shot("cr6_custom_recipe"));
        // Take the result off the output slot.
        step(2, () -> pointAt(table().resultPosition()));
        step(8, () -> shot("cr7_custom_result"));
        step(2, Showcase::clickResult);
        step(30, () -> {
            ItemStack carried = carried();
            // The client sees both the count and the display name, which the recipe's nbt sets; a
            // vanilla recipe could not give this name.
            check("data pack recipe crafted on the table",
                    carried.m_150930_(Items.f_42616_) && carried.m_41613_() == 2
                            && carried.m_41786_().getString().equals("Изумруд из датапака"),
                    "carried=" + carried + " name=" + carried.m_41786_().getString());
        });
        step(2, () -> server(player -> {
            ItemStack carried = player.f_36095_.m_142621_();
            // The server check only looks for some custom name, without comparing the text, which
            // is compared on the client above.
            check("server holds the named result",
                    carried.m_150930_(Items.f_42616_) && carried.m_41788_(),
                    "server carried=" + carried + " tag=" + carried.m_41783_());
        }));
        step(4, Showcase::stash);
        step(4, Scene::leave);
        step(45, () -> { });
        // Leaving and waiting before the next nextAct gives the table scene time to close before
        // the furnace scene starts.
        nextAct("cr", new Vec3(-3.2, -60, 4.6), 200, FURNACE, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
    }

    private static void customSmeltingScript() {
        shot("cr8_furnace");
        // Two apples are handed out on the server; the client then moves them through the scene's
        // input zone like a player would.
        step(2, () -> server(player -> player.m_150109_().m_36054_(new ItemStack(Items.f_42410_, 2))));
        step(6, () -> invClickItem(Items.f_42410_));
        step(3, () -> pointZone(FURNACE, 0));
        step(8, () -> shot("cr8_apple_over_input"));
        step(2, () -> clickZone(0, 1));
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42413_));
        step(3, () -> pointZone(FURNACE, 1));
        step(8, () -> clickZone(1, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        // The long wait gives the 40-tick cooking time set in the recipe room to finish before the
        // output is read.
        step(70, () -> shot("cr9_smelted"));
        step(2, () -> server(player -> {
            BlockEntity blockEntity = player.m_284548_().m_7702_(FURNACE);
            // Output slot 2 is read only when the block entity really is a furnace; anything else
            // counts as empty and fails the check.
            ItemStack result = blockEntity instanceof AbstractFurnaceBlockEntity furnace
                    ? furnace.m_8020_(2) : ItemStack.f_41583_;
            check("data pack smelting in the furnace scene", result.m_150930_(Items.f_42436_),
                    "result=" + describe(result));
        }));
        // ClientFurnaces shows what watchers see, so this checks that the server result was synced
        // to the client.
        step(2, () -> check("watchers see the custom result in the furnace",
                ClientFurnaces.item(FURNACE, 2).m_150930_(Items.f_42436_),
                "client=" + describe(ClientFurnaces.item(FURNACE, 2))));
        step(4, Scene::leave);
        step(40, () -> finish(Minecraft.m_91087_()));
    }

    /** Another menu's window takes over, and the station is usable again once it closes. */
    private static void foreignMenuAct() {
        step(2, () -> server(player -> {
            player.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
            // Puts the player in front of the enchanting table at a fixed position and angle so
            // the use hit lands on its top face.
            player.m_8999_(player.m_284548_(), -4.5, -60, 11.6, 180, 20);
        }));
        step(30, () -> use(ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP));
        step(80, () -> {
            check("the enchanting scene plays",
                    Scene.phase == Scene.Phase.ACTIVE && Scene.station != null
                            && Scene.station.kind() == StationKind.ENCHANTING,
                    "phase=" + Scene.phase);
            shot("fm1_scene");
            // A menu that is not a station opens its own window mid-scene.
            server(player -> player.m_5893_(new SimpleMenuProvider(
                    (id, inventory, viewer) -> ChestMenu.m_39255_(id, inventory),
                    Component.m_237113_("Foreign menu"))));
        });
        step(30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            check("the scene steps aside for the other menu", Scene.phase == Scene.Phase.NONE,
                    "phase=" + Scene.phase);
            check("the other menu's own window is open",
                    mc.f_91080_ instanceof ContainerScreen
                            && mc.f_91074_.f_36096_ instanceof ChestMenu,
                    "screen=" + mc.f_91080_);
            // The server's session has to be gone as well, not only the client-side scene.
            server(player -> check("no session is left on the server", Sessions.get(player) == null,
                    "menu=" + player.f_36096_.getClass().getSimpleName()));
            shot("fm2_window");
        });
        // The open window works like any other: an item is quick-moved into it.
        step(4, () -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            // Only a slot backed by the player's own inventory that holds the test item is
            // shift-clicked; only the first match is used.
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                if (menu.f_38839_.get(i).f_40218_ == mc.f_91074_.m_150109_()
                        && menu.f_38839_.get(i).m_7993_().m_150930_(Items.f_42383_)) {
                    mc.f_91072_.m_171799_(menu.f_38840_, i, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                    break;
                }
            }
        });
        step(20, () -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            boolean placed = false;
            for (Slot slot : menu.f_38839_) {
                // The item counts as placed only if it is now in a slot that is not backed by the
                // player's inventory, which is the chest side.
                placed |= slot.f_40218_ != mc.f_91074_.m_150109_()
                        && slot.m_7993_().m_150930_(Items.f_42383_);
            }
            check("the window works on (an item went in)", placed && mc.f_91080_ instanceof ContainerScreen,
                    "screen=" + mc.f_91080_);
            mc.f_91080_.m_7379_();
        });
        step(10, () -> server(player -> {
            // Clears the leftover item from the player's inventory.
            player.m_150109_().m_36022_(stack -> stack.m_150930_(Items.f_42383_), -1,
                    player.f_36095_.m_39730_());
            // When the window closes, the server's open menu goes back to the player's own
            // inventory menu.
            check("the server closed it", player.f_36096_ == player.f_36095_,
                    "menu=" + player.f_36096_.getClass().getSimpleName());
        }));
        // The station is back to work.
        step(10, () -> use(ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP));
        step(30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // After the foreign menu, using the station has to open its own window straight away,
            // without starting a scene.
            check("used again: its own window, no scene first",
                    Scene.phase == Scene.Phase.NONE && mc.f_91080_ instanceof EnchantmentScreen,
                    "screen=" + mc.f_91080_ + " phase=" + Scene.phase);
            shot("fm3_own_window");
            closeWindow();
        });
        step(10, () -> finish(Minecraft.m_91087_()));
    }
}
