// Stand-in for Minecraft's LecternBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The book on the lectern and the open page; taking the book through the window clears has_book. */
public class LecternBlockEntity extends BlockEntity implements MenuProvider {
    private ItemStack book = ItemStack.f_41583_;
    private int page;
    private int pageCount;

    /** The one-slot container the lectern window takes the book from. */
    private final Container bookAccess = new Container() {
        @Override public int m_6643_() { return 1; }
        @Override public boolean m_7983_() { return book.m_41619_(); }
        @Override public ItemStack m_8020_(int slot) { return slot == 0 ? book : ItemStack.f_41583_; }
        @Override public ItemStack m_7407_(int slot, int amount) {
            if (slot != 0) return ItemStack.f_41583_;
            ItemStack taken = book.m_41620_(amount);
            if (book.m_41619_()) bookRemoved();
            return taken;
        }
        @Override public ItemStack m_8016_(int slot) {
            if (slot != 0) return ItemStack.f_41583_;
            ItemStack taken = book;
            book = ItemStack.f_41583_;
            bookRemoved();
            return taken;
        }
        @Override public void m_6836_(int slot, ItemStack stack) { }
        @Override public int m_6893_() { return 1; }
        @Override public void m_6596_() { LecternBlockEntity.this.m_6596_(); }
        @Override public boolean m_6542_(Player player) {
            // The game's check also requires the player to be within 8 blocks.
            return level != null && level.m_7702_(worldPosition) == LecternBlockEntity.this && !book.m_41619_();
        }
        @Override public void m_6211_() { }
    };

    /** The open page, as the lectern window reads and turns it. */
    private final ContainerData dataAccess = new ContainerData() {
        @Override public int m_6413_(int i) { return i == 0 ? page : 0; }
        @Override public void m_8050_(int i, int value) { if (i == 0) setPage(value); }
        @Override public int m_6499_() { return 1; }
    };

    public LecternBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.LECTERN, pos, state); }

    /** getBook */
    public ItemStack m_59566_() { return book; }

    /** hasBook */
    public boolean m_59567_() { return !book.m_41619_(); }

    /** setBook: a new book opens at its first page. */
    public void setBook(ItemStack stack) {
        // The game's lectern also resolves a written book's text here, while this stub keeps the
        // stack as given.
        this.book = stack;
        this.pageCount = countPages(stack);
        this.page = 0;
        m_6596_();
    }

    /** getPage */
    public int m_59568_() { return page; }

    /** setPage: clamped to the book's pages. */
    public void setPage(int value) {
        int next = Math.max(0, Math.min(value, pageCount - 1));
        // The game also sends a redstone pulse when the page changes, and this stub does not.
        if (next != page) {
            page = next;
            m_6596_();
        }
    }

    private static int countPages(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128437_("pages", 8).size();
    }

    private void bookRemoved() {
        page = 0;
        pageCount = 0;
        if (level != null) {
            BlockState state = level.m_8055_(worldPosition);
            // This stub clears only has_book, while the game also turns powered off, updates the
            // block below and emits a game event.
            if (state.m_61138_(LecternBlock.f_54467_)) level.m_7731_(worldPosition, state.m_61124_(LecternBlock.f_54467_, false), 3);
        }
        m_6596_();
    }

    @Override
    public Component m_5446_() { return Component.m_237115_("container.lectern"); }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return new LecternMenu(id, bookAccess, dataAccess); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        if (!book.m_41619_()) {
            tag.m_128365_("Book", book.m_41739_(new CompoundTag()));
            tag.m_128405_("Page", page);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        book = tag.m_128441_("Book") ? ItemStack.m_41712_(tag.m_128469_("Book")) : ItemStack.f_41583_;
        pageCount = countPages(book);
        page = Math.max(0, Math.min(tag.m_128451_("Page"), pageCount - 1));
    }
}
