package dev.elvovan.cinematic.client;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.Vec3;

public final class Showcase {

    private static final BlockPos SOUL_CAMPFIRE = new BlockPos(15, -60, 17);
    private static final BlockPos LECTERN = new BlockPos(6, -60, 21);
    private static final BlockPos SHELF = new BlockPos(3, -60, 21);

    private static final List<String> REPORT = new ArrayList<>();

    // Server game time, server cooking progress and cooked beef count sampled across steps.
    private static final long[] beefPace = new long[3];

    private static void soulCampfireScript() {
        // Must run before the camera work below; the returned runnable puts the layout back near
        // the end of the script.
        Runnable restoreLayout = spatialEditorScript();

        shot("u5_active");

        step(4, () -> invClickItem(Items.f_42581_));
        step(3, () -> pointAt(campfire().spot(0)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(2, Showcase::stash);

        // Shorten the first spot's cooking time so the whole cycle fits the shots below.
        step(2, () -> server(p -> {
            var blockEntity = p.m_284548_().m_7702_(SOUL_CAMPFIRE);
            if (blockEntity instanceof CampfireBlockEntity fire) {
                // Index 0 is the first spot; 80 is also the value the next check expects back from
                // the client.
                fire.f_59044_[0] = 80;
                // Marks the block entity changed so the new timer is saved and synced before the
                // client check reads it.
                fire.m_6596_();
            }
        }));
        step(12, () -> shot("u6_cooking_early"));

        // A one-element array lets the step lambdas write and read a shared value that a plain
        // local could not be reassigned from.
        int[] early = {0};
        step(2, () -> {
            var station = campfire();
            check("soul campfire has its own cooking timer",
                    station != null
                            && station.syncedCookingTime(0) == 80
                            && station.syncedProgress(0) > 0
                            && station.syncedLit(),
                    "time=" + (station == null ? "-" : station.syncedProgress(0)
                            + "/" + station.syncedCookingTime(0)));
            // Remembered so the later check can demand a strictly higher value; a missing station
            // leaves zero, which any positive progress beats.
            early[0] = station == null ? 0 : station.syncedProgress(0);
        });

        step(24, () -> shot("u7_cooking_late"));
        step(2, () -> check("soul campfire progress rises",
                campfire() != null && campfire().syncedProgress(0) > early[0],
                "progress=" + (campfire() == null ? "-" : campfire().syncedProgress(0))));

        step(52, () -> shot("u8_cooked"));
        // Cooking time back at zero and an empty first spot together show the food left the fire,
        // not just that the timer stopped.
        step(2, () -> check("cooking indicator clears when food finishes",
                campfire() != null && campfire().syncedCookingTime(0) == 0
                        && Minecraft.m_91087_().f_91073_.m_7702_(SOUL_CAMPFIRE)
                                instanceof CampfireBlockEntity fire
                        && fire.m_59065_().get(0).m_41619_(),
                "time=" + (campfire() == null ? "-" : campfire().syncedCookingTime(0))));

        step(4, () -> invClickItem(Items.f_42579_));
        step(3, () -> pointAt(campfire().spot(1)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(24, () -> {
            var station = campfire();
            check("soul campfire beef timer advances on the client",
                    station != null && station.syncedLit()
                            && station.syncedCookingTime(1) > 0
                            && station.syncedProgress(1) > 0,
                    "timer=" + (station == null ? "-" : station.syncedProgress(1)
                            + "/" + station.syncedCookingTime(1)));

            server(p -> {
                var blockEntity = p.m_9236_().m_7702_(SOUL_CAMPFIRE);
                if (blockEntity instanceof CampfireBlockEntity fire) {
                    check("soul campfire beef cooks on the server",
                            fire.m_59065_().get(1).m_150930_(Items.f_42579_)
                                    && fire.f_59044_[1] > 0
                                    && fire.f_59043_[1] > 0,
                            "timer=" + fire.f_59043_[1] + "/" + fire.f_59044_[1]);
                    beefPace[0] = p.m_9236_().m_46467_();
                    beefPace[1] = fire.f_59043_[1];
                }
            });
        });
        step(20, () -> server(p -> {
            var blockEntity = p.m_9236_().m_7702_(SOUL_CAMPFIRE);
            // Server half of the beef pace check: game time and spot 1 progress recorded here are
            // compared against the next step's sample.
            if (blockEntity instanceof CampfireBlockEntity fire) {
                // Elapsed server ticks since the sample taken in the previous step; cooked
                // progress may not exceed this, so more than one point per tick fails the pace
                // check.
                long ticks = p.m_9236_().m_46467_() - beefPace[0];
                long cooked = fire.f_59043_[1] - beefPace[1];
                check("soul campfire beef cooks at the vanilla pace",
                        ticks > 0 && cooked > 0 && cooked <= ticks,
                        "progress +" + cooked + " in " + ticks + " ticks");
                // Baseline count of cooked beef, taken before the jump below, so the next step can
                // require exactly one new piece.
                beefPace[2] = cookedBeef(p, SOUL_CAMPFIRE);

                // Jump to four ticks before done so the beef finishes during the next wait.
                fire.f_59043_[1] = Math.max(0, fire.f_59044_[1] - 4);
                fire.m_6596_();
            }
        }));
        step(16, () -> server(p -> {
            var blockEntity = p.m_9236_().m_7702_(SOUL_CAMPFIRE);
            if (blockEntity instanceof CampfireBlockEntity fire) {
                // Subtracting the baseline makes the check independent of beef left over from
                // earlier runs; a duplicate drop gives 2 and fails.
                long cooked = cookedBeef(p, SOUL_CAMPFIRE) - beefPace[2];
                check("soul campfire beef pops off cooked once",
                        fire.m_59065_().get(1).m_41619_() && cooked == 1,
                        "spot=" + fire.m_59065_().get(1) + " cooked=" + cooked);
            }
        }));

        // Layout restored before leaving the scene so the following shots show the vanilla layout.
        step(2, restoreLayout);
        step(2, Scene::leave);
        step(50, () -> shot("u9_after"));

        // The lectern script chains on from here, and the shelf script chains on from that.
        lecternAct();
    }

    /**
     * Builds a writable book whose pages are stored as plain strings, unlike the JSON pages of the
     * written book below.
     */
    private static ItemStack notesBook() {
        ItemStack book = new ItemStack(Items.f_42614_);
        ListTag pages = new ListTag();
        for (String page : List.of(
                "Записки мастера.\n\nКниги на резной полке достают по одной: "
                        + "корешок под рукой чуть выдвигается, а клик вытягивает книгу.",
                "Книгу с текстом можно раскрыть прямо у полки и читать, как на кафедре: лист за листом.",
                "Зачарованные книги мерцают на полке, а их чары видны в подсказке.")) {
            pages.add(StringTag.m_129297_(page));
        }
        book.m_41784_().m_128365_("pages", pages);
        return book;
    }

    /**
     * Each section is a heading and body; an empty heading produces a page with body text only.
     */
    private static ItemStack storyBook() {
        String[][] c = {
                {"Кинематографичные взаимодействия",
                        "Эта книга лежит на кафедре, чтобы её можно было прочитать прямо в мире. "
                                + "Камера склоняется над страницами, а рука переворачивает лист за уголок."},
                {"Глава первая",
                        "В мастерской пахнет деревом и углём. На верстаке лежат доски, в печи догорает уголь, "
                                + "а у стены ждёт наковальня с тяжёлым молотом."},
                {"",
                        "Если подойти к столу зачарований, над книгой загораются руны. "
                                + "Лазурит ложится в чашу, предмет поднимается в воздух, и полки отдают ему свои знаки."},
                {"Глава вторая",
                        "Ткацкий станок держит белый флаг. Челнок летает из руки в руку, и узор проступает ряд за рядом, "
                                + "пока не станет красным крестом."},
                {"",
                        "У варочной стойки можно присесть. Бутылки стоят на её каменных ножках, незерский нарост тает в чаше, "
                                + "и капли стекают вниз."},
                {"Глава третья",
                        "Маяк стоит на пирамиде из железа, золота, изумрудов и алмазов. Над ним висят силы, а плата парит над стеклом."},
                {"Конец",
                        "Закрой книгу и забери её с собой. Или оставь на кафедре: следующий читатель откроет её на той же странице."}
        };
        ListTag pages = new ListTag();
        for (String[] section : c) {
            // An empty component is the root, so the bold dark-red heading styling does not carry
            // over to the body text appended after it.
            MutableComponent page = Component.m_237119_();
            if (!section[0].isEmpty()) {
                page.m_7220_(Component.m_237113_(section[0])
                                .m_130944_(ChatFormatting.BOLD, ChatFormatting.DARK_RED))
                        .m_130946_("\n\n");
            }
            page.m_130946_(section[1]);
            // Written book pages are stored as serialized JSON text components.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(page)));
        }
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Мастерская");
        tag.m_128359_("author", "quillwright");
        // Generation 0 with resolved set marks an original copy whose pages need no further
        // resolving.
        tag.m_128405_("generation", 0);
        tag.m_128379_("resolved", true);
        tag.m_128365_("pages", pages);
        return book;
    }

    private static LecternStation lectern() {
        return Scene.station(LecternStation.class);
    }

    private static void lecternAct() {
        // The camera stands 2.6 blocks south of the lectern facing 180 degrees, back toward it;
        // the hit point matches the click in the lectern script.
        nextAct("k", new Vec3(LECTERN.m_123341_() + 0.5, -60.0,
                LECTERN.m_123343_() + 2.6), 180f, LECTERN, new Vec3(0.5, 0.9, 0.6), Direction.UP);
    }

    /**
     * Returns -1 when the block at the lectern position holds no lectern, so page checks fail
     * instead of throwing.
     */
    private static int lecternPage(ServerPlayer p) {
        return p.m_284548_().m_7702_(LECTERN) instanceof LecternBlockEntity lectern
                ? lectern.m_59568_() : -1;
    }

    private static void lecternScript() {
        Runnable restoreLayout = spatialEditorScript();

        step(2, Scene::leave);
        step(40, () -> {
            check("lectern profile outside scene",
                    StationDisplayLayouts.customLectern() && Scene.phase == Scene.Phase.NONE,
                    "vanilla display uses saved geometry");
            shot("xk4_book_outside");
        });
        step(2, () -> useAt(LECTERN, new Vec3(0.5, 0.9, 0.6), Direction.UP));
        step(65, () -> {
            check("lectern reopens with saved geometry",
                    lectern() != null && Scene.phase == Scene.Phase.ACTIVE,
                    "book remains readable");
            shot("k5_active");
        });
        step(2, () -> check("lectern book open at the first spread",
                lectern() != null && lectern().spread() == 0,
                "spread=" + (lectern() == null ? "-" : lectern().spread())));

        step(2, () -> pointAt(lectern().pageCenter(false)));
        step(10, () -> shot("k6_peek"));
        step(2, () -> screenClick(0));
        step(2, () -> shot("k6_turn_010"));
        step(2, () -> shot("k6_turn_020"));
        step(2, () -> shot("k6_turn_030"));
        step(2, () -> shot("k6_turn_040"));
        step(3, () -> shot("k6_turn_055"));
        step(14, () -> shot("k7_spread1"));

        step(2, () -> screenClick(0));
        step(20, () -> shot("k7_spread2"));
        // Page numbers are zero-based: two forward clicks from spread 0 land on page index 3.
        step(2, () -> server(p -> check("lectern turned to page 4 (the left of the third spread)",
                lecternPage(p) == 3, "page=" + lecternPage(p))));
        step(2, () -> pointAt(lectern().pageCenter(true)));
        step(10, () -> shot("k7_peek_back"));

        // A positive scroll turns back one spread, expected to leave page index 1.
        step(2, () -> lectern().scroll(1.0));
        step(4, () -> shot("k7_back_020"));
        step(16, () -> shot("k7_back_done"));
        step(2, () -> server(p -> check("lectern turned back by the wheel",
                lecternPage(p) == 1, "page=" + lecternPage(p))));

        // 262 is the right arrow key.
        step(2, () -> lectern().keyPressed(262));
        // Three presses from spread 1 would overshoot; the check expects spread 3, so the last
        // spread is a limit the presses must stop at.
        step(4, () -> lectern().keyPressed(262));
        step(4, () -> lectern().keyPressed(262));
        step(30, () -> shot("k8_last_spread"));
        step(2, () -> check("arrow keys turned to the last spread",
                lectern() != null && lectern().spread() == 3,
                "spread=" + (lectern() == null ? "-" : lectern().spread())));

        step(2, () -> pointAt(lectern().pageCenter(false)));
        step(4, () -> lectern().click(0, true));
        step(5, () -> shot("k8_take_025"));
        step(5, () -> shot("k8_take_050"));
        step(5, () -> shot("k8_take_075"));
        step(30, () -> server(p -> {
            boolean taken = p.m_150109_().m_216874_(s -> s.m_150930_(Items.f_42615_));
            // The lectern block state's book property is read directly, rather than the block
            // entity's stack.
            boolean empty = !p.m_284548_().m_8055_(LECTERN)
                    .m_61143_(LecternBlock.f_54467_);
            check("book taken off the lectern", taken && empty,
                    "inventory=" + taken + " lecternEmpty=" + empty);
        }));

        step(2, restoreLayout);
        step(30, () -> shot("k9_after"));
        // Put the story book back so the lectern is ready for the next run.
        step(2, () -> server(p -> LecternBlock.m_269125_(
                null, p.m_284548_(), LECTERN, p.m_284548_().m_8055_(LECTERN), storyBook())));

        shelfAct();
    }

    private static ShelfStation shelf() {
        return Scene.station(ShelfStation.class);
    }

    /**
     * A mismatch is only logged to the report; the click is still sent so the script keeps its
     * timing.
     */
    private static void clickShelf(ShelfStation.Target expected, int button) {
        var station = shelf();
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed shelf target " + expected + ": was "
                    + (station == null ? "-" : station.target + " slot " + station.hoverSlot));
        }
        screenClick(button);
    }

    /**
     * Returns the empty stack when no shelf is at the position, so callers need no null check.
     */
    private static ItemStack shelfItem(ServerPlayer p, int slot) {
        return p.m_284548_().m_7702_(SHELF) instanceof ChiseledBookShelfBlockEntity shelf
                ? shelf.m_8020_(slot) : ItemStack.f_41583_;
    }

    /**
     * Sets the slot and selection on the server and the client, and sends the carried item packet
     * so both sides agree on the held slot.
     */
    private static void hold(int slot, ItemStack stack) {
        server(p -> {
            p.m_150109_().m_6836_(slot, stack);
            p.m_150109_().f_35977_ = slot;
        });
        Minecraft.m_91087_().f_91074_.m_150109_().f_35977_ = slot;
        Minecraft.m_91087_().m_91403_()
                .m_104955_(new ServerboundSetCarriedItemPacket(slot));
    }

}
