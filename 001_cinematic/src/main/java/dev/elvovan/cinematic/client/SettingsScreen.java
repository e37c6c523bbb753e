/*
 * Builds a tabbed settings screen that edits config values through toggle buttons, integer sliders
 * and layout-profile cycle buttons. Each layout pass reads the selected section, wraps that
 * section's note to the screen width, and builds the section's widgets. It then places those
 * widgets into a scrolling list of one- or two-widget rows. Widgets write their values through
 * Settings.set as soon as they change. Selecting a tab only changes the section index and lays the
 * screen out again, so every widget is rebuilt from the current config values.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * A Done button or closing the screen returns to the screen that opened it.
 */
public final class SettingsScreen extends Screen {

    /**
     * The position in this array is the section index. Tab order, titles, notes and widget lists
     * are all chosen by matching these strings.
     */
    private static final String[] SECTIONS = {
        "scenes", "interface", "camera", "multiplayer", "developer"};

    /**
     * RGB colour used for the wrapped note lines below the tabs.
     */
    private static final int NOTE = 0xA8A296;

    private final Screen parent;
    /**
     * Index into SECTIONS. It starts at 0, so the screen opens on scenes.
     */
    private int section;
    /**
     * Stays empty until the first layout pass fills it. Rendering and the list's top edge both
     * depend on how many lines it has.
     */
    private List<FormattedCharSequence> note = List.of();

    public SettingsScreen(Screen parent) {
        super(Component.m_237115_("cinematic.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Tabs share the width minus a 20-pixel margin, capped at 96 each. With width 480 this
        // gives min(96, 460/5) = 92, and tabsLeft = 240 - 230 = 10.
        int tabWidth = Math.min(96, (f_96543_ - 20) / SECTIONS.length);
        int tabsLeft = f_96543_ / 2 - tabWidth * SECTIONS.length / 2;
        for (int i = 0; i < SECTIONS.length; i++) {
            final int index = i;
            Button tab = Button.m_253074_(sectionTitle(i), button -> {
                // Layout is run again after the index changes, because the disabled tab, the note
                // and the rows are all derived from section.
                this.section = index;
                m_232761_();
            }).m_252987_(tabsLeft + i * tabWidth, 30, tabWidth - 2, 20).m_253136_();
            // The current section's tab is inactive, which marks it as selected.
            tab.f_93623_ = i != this.section;
            m_142416_(tab);
        }

        // The note wraps to at most 420 pixels, or 40 less than the screen width if that is
        // smaller.
        this.note = this.f_96547_.m_92923_(Component.m_237115_(noteKey()), Math.min(f_96543_ - 40, 420));
        // The list starts below the note: 58 plus 10 per note line plus 4. A two-line note puts
        // the top at 82, and the bottom stays 34 above the screen's lower edge to leave room for
        // Done.
        int top = 58 + this.note.size() * 10 + 4;
        Rows rows = new Rows(this.f_96541_, this.f_96543_, this.f_96544_, top, this.f_96544_ - 34);

        List<AbstractWidget> widgets = build();
        // Screens at least 340 wide pair widgets two per row. Otherwise each widget gets its own
        // row.
        boolean two = this.f_96543_ >= 340;
        for (int i = 0; i < widgets.size(); i += two ? 2 : 1) {
            // Stepping by two pairs widgets in order. With an odd count the last row has only a
            // left widget, for example 10 camera widgets make 5 rows and 3 make 2.
            rows.add(widgets.get(i), two && i + 1 < widgets.size() ? widgets.get(i + 1) : null, this.f_96543_, two);
        }
        m_142416_(rows);
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
            .m_252987_(this.f_96543_ / 2 - 75, this.f_96544_ - 28, 150, 20).m_253136_());
    }

    private Component sectionTitle(int i) {
        // Multiplayer and developer reuse the titles of their configuration sections.
        String key = switch (SECTIONS[i]) {
            case "multiplayer", "developer" -> "cinematic.configuration." + SECTIONS[i];
            default -> "cinematic.settings." + SECTIONS[i];
        };
        return Component.m_237115_(key);
    }

    private String noteKey() {
        return switch (SECTIONS[this.section]) {
            case "scenes" -> "cinematic.settings.scenes.note";
            case "interface" -> "cinematic.settings.interface.note";
            case "camera" -> "cinematic.settings.camera.note";
            case "multiplayer" -> "cinematic.settings.multiplayer.note";
            default -> "cinematic.settings.developer.note";
        };
    }

    private List<AbstractWidget> build() {
        List<AbstractWidget> rows = new ArrayList<>();
        // Shared text mappers turn a boolean into a coloured on/off or show/hide label for the
        // toggles below.
        Function<Boolean, Component> onOff = value -> value(value, "cinematic.settings.on", "cinematic.settings.off");
        Function<Boolean, Component> showHide =
            value -> value(value, "cinematic.settings.show", "cinematic.settings.hide");
        switch (SECTIONS[this.section]) {
            case "scenes" -> {
                rows.add(toggle("heightLogic", Settings.HEIGHT_LOGIC, value -> value(value,
                    "cinematic.settings.height.window", "cinematic.settings.height.notice")));
                for (StationKind kind : StationKind.values()) {
                    // The campfire scene shows the generic off label, while every other kind shows
                    // the scene-specific off label.
                    rows.add(toggle(Settings.key(kind), Settings.SCENES.get(kind), value -> value(value,
                        "cinematic.settings.scene.on", kind == StationKind.CAMPFIRE
                            ? "cinematic.settings.off" : "cinematic.settings.scene.off")));
                }
            }
            case "interface" -> {
                rows.add(toggle("controlHints", Settings.CONTROL_HINTS, showHide));
                AbstractWidget invite = toggle("campfireInvite", Settings.CAMPFIRE_INVITE, showHide);
                // The invite toggle is inactive while the campfire scene is off. A later change to
                // that scene takes effect here the next time this section is built.
                invite.f_93623_ = Settings.scene(StationKind.CAMPFIRE);
                rows.add(invite);
            }
            case "camera" -> {
                rows.add(percent("approachSpeed", Settings.APPROACH_SPEED, 50, 200));
                rows.add(toggle("quickReturn", Settings.QUICK_RETURN, onOff));
                rows.add(new IntSlider("quickWindow", Settings.QUICK_WINDOW, 5, 30,
                    v -> Component.m_237110_("cinematic.settings.seconds", v)));
                rows.add(percent("leaveSpeed", Settings.LEAVE_SPEED, 50, 200));
                rows.add(percent("leanStrength", Settings.LEAN_STRENGTH, 0, 100));
                rows.add(percent("sceneZoom", Settings.SCENE_ZOOM, 0, 100));
                rows.add(toggle("lookToggles", Settings.LOOK_TOGGLES, value -> Component.m_237115_(
                    value ? "cinematic.settings.look.toggle" : "cinematic.settings.look.hold")
                    .m_130940_(ChatFormatting.WHITE)));
                rows.add(toggle("letterbox", Settings.LETTERBOX, onOff));
                rows.add(toggle("livingCamera", Settings.LIVING_CAMERA, onOff));
                rows.add(toggle("cameraShake", Settings.CAMERA_SHAKE, onOff));
                rows.add(toggle("screenFlash", Settings.SCREEN_FLASH, onOff));
            }
            case "multiplayer" -> {
                AbstractWidget clientOnly = toggle("clientOnlyMode", Settings.CLIENT_ONLY_MODE, onOff);
                // The mode can be changed only when f_96541_ or its f_91073_ is null. Otherwise
                // the toggle is inactive and carries the locked tooltip instead of its usual one.
                boolean inWorld = f_96541_ != null && f_96541_.f_91073_ != null;
                if (inWorld) {
                    clientOnly.f_93623_ = false;
                    clientOnly.m_257544_(Tooltip.m_257550_(
                        Component.m_237115_("cinematic.settings.clientOnlyMode.locked")));
                }
                rows.add(clientOnly);
            }
            default -> {
                rows.add(toggle("developerMode", Settings.DEVELOPER_MODE, onOff));
                for (StationKind kind : StationKind.values()) {
                    // Offers profiles 0, 1 and 2, starting from the one LayoutProfiles reports as
                    // selected for this kind.
                    CycleButton<Integer> profiles = CycleButton.m_168894_(LayoutProfiles::value)
                        .m_168961_(0, 1, 2).m_168948_(LayoutProfiles.selected(kind))
                        .m_168936_(0, 0, 150, 20, LayoutProfiles.name(kind),
                            (button, value) -> {
                                // Read before select runs, so it holds the profile in effect
                                // before this attempt.
                                int previous = LayoutProfiles.selected(kind);
                                // Revert the selection when the profile could not be switched.
                                if (!LayoutProfiles.select(kind, value)) {
                                    button.m_168892_(previous);
                                    button.m_257544_(Tooltip.m_257550_(SpatialEditor.text("save_error")));
                                }
                            });
                    profiles.m_257544_(Tooltip.m_257550_(
                        Component.m_237115_("cinematic.settings.profiles.tooltip")));
                    rows.add(profiles);
                }
            }
        }
        return rows;
    }

    private static CycleButton<Boolean> toggle(String key, ForgeConfigSpec.BooleanValue setting,
            Function<Boolean, Component> value) {
        // The same key base gives both the button label and its tooltip key, with ".tooltip"
        // appended.
        String base = "cinematic.configuration." + key;
        // Cycles true then false, starting from the stored value. Every change is written straight
        // back through Settings.set.
        CycleButton<Boolean> button = CycleButton.m_168894_(value::apply)
            .m_168961_(true, false).m_168948_(setting.get())
            .m_168936_(0, 0, 150, 20, Component.m_237115_(base),
                (b, v) -> Settings.set(setting, v));
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_(base + ".tooltip")));
        return button;
    }

    private static IntSlider percent(String key, ForgeConfigSpec.IntValue setting, int min, int max) {
        // The default is read once here. A value equal to it is shown in white, and any other
        // value is shown in gold.
        int def = setting.getDefault();
        return new IntSlider(key, setting, min, max, v -> Component.m_237113_(v + "%")
            .m_130940_(v == def ? ChatFormatting.WHITE : ChatFormatting.GOLD));
    }

    private static Component value(boolean on, String onKey, String offKey) {
        MutableComponent text = Component.m_237115_(on ? onKey : offKey);
        // On values are green and off values are grey.
        return text.m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Draws the title centred at y 12, then the note lines from y 56, 10 pixels apart. This
        // matches the space reserved in the layout. Widgets are drawn last by the superclass, so
        // they appear on top.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        int y = 56;
        for (FormattedCharSequence line : this.note) {
            graphics.m_280364_(this.f_96547_, line, this.f_96543_ / 2, y, NOTE);
            y += 10;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Control returns to the stored parent screen. If f_96541_ is null, nothing happens.
        if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
    }

    private static final class Rows extends ContainerObjectSelectionList<Rows.Row> {
        Rows(Minecraft minecraft, int width, int height, int top, int bottom) {
            // Each row is 24 pixels tall, which fits a 20-pixel widget with a small gap.
            super(minecraft, width, height, top, bottom, 24);
            m_93488_(false);
            m_93496_(false);
        }

        void add(AbstractWidget left, AbstractWidget right, int screenWidth, boolean two) {
            // In two-column mode each widget is 150 wide, starting 155 left of centre and 5 right
            // of centre, with a 10-pixel gap. A single widget gets min(310, width - 20). On a
            // 300-wide screen that is 280 at x = 10.
            int full = two ? 150 : Math.min(310, screenWidth - 20);
            left.m_93674_(full);
            left.m_252865_(two ? screenWidth / 2 - 155 : screenWidth / 2 - full / 2);
            if (right != null) {
                right.m_93674_(150);
                right.m_252865_(screenWidth / 2 + 5);
            }
            m_7085_(new Row(right == null ? List.of(left) : List.of(left, right)));
        }

        @Override
        public int m_5759_() {
            // 320 covers two 150-pixel columns plus their 10-pixel gap, which is 310.
            return 320;
        }

        @Override
        protected int m_5756_() {
            // This position is 166 right of half of f_93388_. The right column ends 155 right of
            // the screen centre.
            return this.f_93388_ / 2 + 166;
        }

        static final class Row extends ContainerObjectSelectionList.Entry<Row> {
            private final List<AbstractWidget> widgets;
            Row(List<AbstractWidget> widgets) {
                this.widgets = widgets;
            }
            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                    int mouseX, int mouseY, boolean hovering, float partialTick) {
                for (AbstractWidget widget : this.widgets) {
                    // Only the vertical position is set here, on every frame, because it follows
                    // the row as the list scrolls. The horizontal position was fixed in add.
                    widget.m_253211_(top);
                    widget.m_88315_(graphics, mouseX, mouseY, partialTick);
                }
            }
            @Override
            public List<? extends GuiEventListener> m_6702_() {
                // One list serves as both the input children and the narration children, so every
                // widget gets events and is narrated.
                return this.widgets;
            }
            @Override
            public List<? extends NarratableEntry> m_142437_() {
                return this.widgets;
            }
        }
    }

    private static final class IntSlider extends AbstractSliderButton {
        private final ForgeConfigSpec.IntValue setting;
        private final int min;
        private final int max;
        private final Component name;
        private final Function<Integer, Component> text;

        IntSlider(String key, ForgeConfigSpec.IntValue setting, int min, int max,
                Function<Integer, Component> text) {
            super(0, 0, 150, 20, Component.m_237119_(),
                (Mth.m_14045_(setting.get(), min, max) - min) / (double) (max - min));
            this.setting = setting;
            this.min = min;
            this.max = max;
            this.name = Component.m_237115_("cinematic.configuration." + key);
            this.text = text;
            m_257544_(Tooltip.m_257550_(
                Component.m_237115_("cinematic.configuration." + key + ".tooltip")));
            // The label is built now so the slider shows its value before it is first moved.
            m_5695_();
        }

        private int current() {
            // Maps the 0..1 position back to an integer in min..max, rounding to the nearest step.
            // Position 0.5 in 50..200 gives 50 + 75 = 125.
            return this.min + (int) Math.round(this.f_93577_ * (this.max - this.min));
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237119_().m_7220_(this.name).m_130946_(": ")
                .m_7220_(this.text.apply(current())));
        }

        @Override
        protected void m_5697_() {
            // The value is written only when the rounded integer differs from the stored one. Drag
            // steps that land on the same number do not write again.
            if (this.setting.get() != current()) Settings.set(this.setting, current());
        }
    }
}
