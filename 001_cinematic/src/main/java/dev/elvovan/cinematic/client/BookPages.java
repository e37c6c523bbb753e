package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import dev.elvovan.cinematic.Cinematic;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** The book GUI's pages as textures. Each page is painted once into its own offscreen
 *  framebuffer with vanilla's book art and text, registered as a texture, and can then
 *  be drawn on any surface. A small pool of page textures is reused, least recently
 *  used first. */
public final class BookPages {
    private BookPages() {}

    /** The page's place on {@code book.png} and the on-page text metrics vanilla uses. */
    static final int PAPER_U = 26, PAPER_V = 8, W = 131, H = 164;
    static final int SCALE = 4, TEXT_X = 10, TEXT_Y = 22, TEXT_W = 114, LINES = 14;
    /** Number of page textures kept at once. */
    private static final int POOL = 8;
    /** Vanilla's book GUI texture. */
    private static final ResourceLocation BOOK = new ResourceLocation("textures/gui/book.png");

    private static final class Page extends AbstractTexture {
        final TextureTarget target;
        final ResourceLocation id;
        /**
         * MIN_VALUE marks a slot that holds no page, so no real book and index pair matches it.
         */
        int book = Integer.MIN_VALUE, index = Integer.MIN_VALUE;
        long used;

        Page(int slot) {
            target = new TextureTarget(W * SCALE, H * SCALE, false, Minecraft.f_91002_);
            id = Cinematic.id("book_page/" + slot);
        }

        @Override
        public void m_6704_(ResourceManager manager) {
            // Pages are painted on the GPU, never loaded from resources.
        }
        public int m_117963_() { return target.m_83975_(); }
        public void m_117964_() { target.m_83930_(); }
    }

    private static final List<Page> PAGES = new ArrayList<>();
    private static long frame;

    /** Whether the page is painted as a left-hand page: odd and negative indices. */
    static boolean leftHand(int index) {
        // Java remainder keeps the sign, so index % 2 is -1 for negative odd numbers; the explicit
        // index < 0 test also covers negative even ones.
        return index < 0 || index % 2 != 0;
    }

    /** The cached texture of this page, marked as used this frame, else {@code null}. */
    static @Nullable ResourceLocation texture(int book, int index) {
        for (Page page : PAGES) {
            if (page.book == book && page.index == index) {
                page.used = frame;
                return page.id;
            }
        }
        return null;
    }

    /** Paints whichever of the given pages isn't cached yet. The projection and model-view
     *  matrices are restored on return. {@code pageText} holds the page contents by index;
     *  a null list paints plain paper. */
    static void prepare(int book, @Nullable List<FormattedText> pageText, int... slots) {
        // Advancing the frame first lets texture() stamp every requested page, so take() never
        // evicts a page asked for in this call.
        frame++;
        for (int index : slots) {
            if (texture(book, index) == null) {
                paint(take(), book, pageText, index);
            }
        }
    }

    /** A new slot while the pool has room, otherwise the least recently used one. */
    private static Page take() {
        if (PAGES.size() < POOL) {
            Page page = new Page(PAGES.size());
            // Registered once when created; later reuse repaints the same framebuffer under the
            // same id.
            Minecraft.m_91087_().m_91097_().m_118495_(page.id, page);
            PAGES.add(page);
            return page;
        }
        // A linear scan is enough at POOL size 8; ties keep the earliest slot.
        Page oldest = PAGES.get(0);
        for (Page page : PAGES) {
            if (page.used < oldest.used) {
                oldest = page;
            }
        }
        return oldest;
    }

    private static void paint(Page page, int book, @Nullable List<FormattedText> pageText, int index) {
        Minecraft mc = Minecraft.m_91087_();
        page.book = book;
        page.index = index;
        page.used = frame;
        boolean left = leftHand(index);

        // Paint into the page's own framebuffer with an orthographic projection over its
        // pixels, y-down, then restore the previous matrices and the main target.
        TextureTarget target = page.target;
        // Transparent clear colour so areas outside the paper stay see-through.
        target.m_83931_(0, 0, 0, 0);
        target.m_83954_(Minecraft.f_91002_);
        target.m_83947_(true);
        // Copied, because the returned matrix may be the live one and would otherwise change with
        // the ortho set below.
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(
                new Matrix4f().setOrtho(0, W * SCALE, H * SCALE, 0, 1000, 21000),
                VertexSorting.f_276633_);
        PoseStack view = RenderSystem.getModelViewStack();
        view.m_85836_();
        view.m_166856_(); // start from identity
        view.m_252880_(0, 0, -11000);
        RenderSystem.applyModelViewMatrix();
        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        // Drawing in page units times SCALE fills the 524x656 pixel target from the 131x164
        // layout.
        g.m_280168_().m_85841_(SCALE, SCALE, 1);

        if (left) {
            int du = PAPER_U + W; // blit flips with a negative width
            // Starting at the right edge with width -W mirrors the paper so left-hand pages face
            // the other way.
            g.m_280411_(BOOK, 0, 0, W, H, du, PAPER_V, -W, H, 256, 256);
        } else {
            g.m_280411_(BOOK, 0, 0, W, H, PAPER_U, PAPER_V, W, H, 256, 256);
        }
        // An out-of-range or negative index paints blank paper, with no text and no page number.
        if (pageText != null && index >= 0 && index < pageText.size()) {
            Font font = mc.f_91062_;
            List<FormattedCharSequence> lines = font.m_92923_(pageText.get(index), TEXT_W);
            int x = left ? 7 : TEXT_X; // left-hand pages indent less
            for (int i = 0; i < Math.min(LINES, lines.size()); i++) {
                g.m_280649_(font, lines.get(i), x, TEXT_Y + i * 9, 0, false);
            }
            String number = String.valueOf(index + 1);
            // The page number is 1-based, centred across W at y 151.
            g.m_280056_(font, number, (W - font.m_92895_(number)) / 2, 151, 0x9A8466, false);
        }
        g.m_280262_(); // flush before the matrices are restored
        // Pops only the push made above, leaving the caller's model-view stack as it was.
        view.m_85849_(); // restore this page's own push

        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(projection, sorting);
        // The page's framebuffer stays bound until this rebind, so the main target must be
        // restored last.
        mc.m_91385_().m_83947_(true);
    }

    /** Drops every cached page so the next {@link #prepare} repaints. */
    static void forget() {
        for (Page page : PAGES) {
            page.book = Integer.MIN_VALUE;
            page.index = Integer.MIN_VALUE;
        }
    }
}
