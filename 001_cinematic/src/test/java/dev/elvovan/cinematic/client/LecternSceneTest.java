/*
 * Checks that the right arrow key in the lectern scene turns the lectern's page. A lectern facing
 * north stands at MenuSceneSteps.AT. A stack with five JSON text pages is set on it through
 * LecternBlock.m_269125_ before the scene begins. The key then goes to the open screen's m_7933_.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.elvovan.cinematic.Game;

import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** The lectern scene. */
class LecternSceneTest {
    @Test
    void theRightArrowTurnsTheLecternsPage() {
        BlockState lectern = Blocks.f_50624_.m_49966_().m_61124_(LecternBlock.f_54465_, Direction.NORTH);
        Host.World world = MenuSceneSteps.world(lectern);
        ItemStack book = new ItemStack(Items.f_42615_);
        ListTag pages = new ListTag();
        // Each page is a JSON text component, "page 1" to "page 5", so there are later pages to
        // turn to.
        for (int i = 1; i <= 5; i++) pages.add(StringTag.m_129297_("{\"text\":\"page " + i + "\"}"));
        book.m_41784_().m_128365_("pages", pages);
        LecternBlock.m_269125_(null, world.level, MenuSceneSteps.AT, lectern, book);
        MenuSceneSteps.begin(world);

        // The book lies open at its first page, 0; the next spread begins at page 1.
        Game.mc().f_91080_.m_7933_(GLFW.GLFW_KEY_RIGHT, 0, 0);
        // The page is read from the block entity in the server level, so the key's effect must
        // reach the world.
        assertEquals(1, ((LecternBlockEntity) world.level.m_7702_(MenuSceneSteps.AT)).m_59568_());
    }
}
