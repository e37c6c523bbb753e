// Stand-in for Cloth Config's ClothConfigScreen: only what the mod calls.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The config screen: one tab button per category along the top (none when globalized) and the entries of the
 * selected category (all categories' when globalized) as its children. Draws nothing.
 */
public class ClothConfigScreen extends Screen {
    private static final int TAB_Y = 30;
    private static final int TAB_HEIGHT = 20;
    private static final int TAB_MAX_WIDTH = 120;

    @Nullable
    private final Screen parent;
    @Nullable
    public final ResourceLocation background;
    public final boolean globalized;
    public final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private int selected;

    public ClothConfigScreen(@Nullable Screen parent, Component title, @Nullable ResourceLocation background,
            boolean globalized, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.background = background;
        this.globalized = globalized;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void m_7856_() {
        if (globalized || categories.isEmpty()) {
            return;
        }
        int width = Math.min(TAB_MAX_WIDTH, (this.f_96543_ - 20) / categories.size());
        int left = (this.f_96543_ - width * categories.size()) / 2;
        for (int i = 0; i < categories.size(); i++) {
            int index = i;
            m_142416_(Button.m_253074_(categories.get(i).getCategoryKey(), button -> selected = index)
                    .m_252987_(left + i * width, TAB_Y, width - 2, TAB_HEIGHT).m_253136_());
        }
    }


    /** The widgets (the tab buttons), then the entries shown. */
    @Override
    public List<? extends GuiEventListener> m_6702_() {
        List<GuiEventListener> children = new ArrayList<>(super.m_6702_());
        for (int i = 0; i < categories.size(); i++) {
            if (globalized || i == selected) {
                children.addAll(categories.get(i).getEntries());
            }
        }
        return children;
    }

    // host: what the Save button does: every entry hands its value to its save consumer, then the saving runnable runs
    public void save() {
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        savingRunnable.run();
    }

    /** Leaving without saving goes back to the parent screen. */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
