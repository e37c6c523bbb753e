package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.station.StationKind;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

/** Scripted playthrough driven by Scene, with checks and screenshots. */
public final class Showcase {

    private static String act = "0";

    /** The user-visible result of every changed layout control, one station at a time. */
    private static Runnable spatialEditorScript() {
        // Assumes the active station implements SpatialTarget; any other station type makes this
        // cast throw before a single step is queued.
        SpatialTarget target = (SpatialTarget) Scene.station;
        ClientStation station = target.layoutStation();
        StationKind kind = station.kind();
        SpatialEditor editor = target.layoutEditor();
        String prefix = "x" + act;
        // Snapshot of the stored profiles before editing, used by the cancel and profile-switch
        // checks and by the returned cleanup to write them back.
        SpatialAppearance[] original = SpatialLayouts.profiles(kind);
        // A second station kind whose profiles must come through the save unchanged, proving each
        // kind is stored on its own.
        StationKind otherKind = kind == StationKind.BREWING ? StationKind.CHISELED_BOOKSHELF : StationKind.BREWING;
        SpatialAppearance[] otherProfiles = SpatialLayouts.profiles(otherKind);
        int selected = SpatialLayouts.selected(kind);
        boolean developerBefore = Settings.developerMode();
        // Copy of the carried stack taken up front, so later checks compare against the state
        // before any editor click.
        ItemStack hand = carried().m_41777_();

        // The dedicated key is inactive without developer mode; a profile broken on disk cannot crash loading.
        final int[] guiScale = {0};
        step(2, () -> {
            Settings.set(Settings.DEVELOPER_MODE, false);
            // Key code 71 is G; with developer mode off, neither the key nor the gear click below
            // may open the editor.
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
            double[] at = editor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
            check(prefix + " developer gate", !editor.editing() && !editor.over(at[0], at[1]),
                    "G and gear unavailable");
            // A null first argument and a list holding only a null region must both fall back to
            // defaults, ending equal to VANILLA.
            SpatialAppearance invalid = new SpatialAppearance(null,
                    Arrays.asList((SurfaceAppearance.Region) null));
            check(prefix + " malformed profile normalized", invalid.equals(SpatialAppearance.VANILLA),
                    "missing slots restored");
            if (kind == StationKind.LOOM) {
                SpatialAppearance.Frame loomFrame =
                        SpatialAppearance.Frame.of(kind, BlockPos.f_121853_, Direction.SOUTH, Direction.UP);
                check(prefix + " original loom corners",
                        SpatialAppearance.VANILLA.point(loomFrame, 1).m_82554_(new Vec3(0.87, 1.0, 0.84)) < 1e-9
                                && SpatialAppearance.VANILLA.point(loomFrame, 2)
                                .m_82554_(new Vec3(0.13, 1.0, 0.84)) < 1e-9,
                        "original corner references");
                // The loom cloth sits below y=1, so the layout must allow moving into the model.
                SpatialAppearance lowered = SpatialAppearance.VANILLA.with(0,
                        SurfaceAppearance.Region.VANILLA.with(5, -1.0));
                // Region value 5 set to -1.0 must lower contact point 0 to y = 15/16, one
                // sixteenth below the top face at y = 1.
                check(prefix + " cloth can move down",
                        Math.abs(lowered.point(loomFrame, 0).f_82480_ - (15.0 / 16.0)) < 1e-9,
                        "lower model surfaces supported");
            } else if (kind == StationKind.ENCHANTING) {
                SpatialAppearance.Frame enchantFrame =
                        SpatialAppearance.Frame.of(kind, BlockPos.f_121853_, Direction.SOUTH, Direction.UP);
                check(prefix + " original enchanting positions",
                        SpatialAppearance.VANILLA.point(enchantFrame, 0).m_82554_(new Vec3(0.5, 1.37, 0.5)) < 1e-9
                                && SpatialAppearance.VANILLA.point(enchantFrame, 1).m_82554_(new Vec3(0.94, 1.02, 0.68)) < 1e-9
                                && SpatialAppearance.VANILLA.point(enchantFrame, 3).m_82554_(new Vec3(0.5, 1.67, 0.38)) < 1e-9,
                        "original item, socket and crown");
            }
            // Developer mode is switched on last, after every gate check, so the following steps
            // see the editor as available.
            Settings.set(Settings.DEVELOPER_MODE, true);
        });
        step(5, () -> { pointAside(); shot(prefix + "0_gear"); });
        step(2, () -> {
            double[] gear = editor.togglePoint();
            pointGui(gear[0], gear[1]);
            // The diagnostic text records visibility, developer mode, busy state and position, so
            // a missing gear can be traced.
            check(prefix + " gear offered", editor.over(gear[0], gear[1]) && !editor.visible(),
                    "visible=" + editor.visible() + " developer=" + Settings.developerMode()
                            + " busy=" + station.busy() + " at="+gear[0]+","+gear[1]);
            screenClick(0);
        });

        step(22, () -> {
            check(prefix + " editor opens", editor.editing() && !station.showsInventory(), "same scene");
            pointAside();
            shot(prefix + "0_editor_open");
        });
        // Each slider call queues its own 3-tick step, so these rows are set in this order, one
        // after another.
        spatialSlider(0, 0.25);
        spatialSlider(1, -0.25);
        spatialSlider(2, 5.0);
        spatialSlider(3, 95.0);
        spatialSlider(4, 95.0);
        spatialSlider(5, 0.25);
        spatialSlider(6, 90.0);

        step(22, () -> {
            // Slider 2 was set to 5.0 above; the whole group rotation must follow it within 0.1.
            check(prefix + " whole layout preview", Math.abs(target.geometry().group().rotation() - 5.0) < 0.1,
                    "smooth transform");
            pointAside();
            shot(prefix + "1_editor_preview");
            // A right click while previewing must not touch the menu; Escape cancels back to the saved profile.
            pointAt(target.layoutPoint(0));
            // Button 1 is a right click; the carried stack must stay equal to the snapshot, so no
            // menu slot was hit.
            screenClick(1);
            check(prefix + " preview leaves items intact", ItemStack.m_41728_(hand, carried()), "no menu click");
            // Key code 256 is Escape; it must leave the editor with geometry back at the profile
            // saved at the start.
            Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0); // Escape
        });
        step(25, () -> {
            // Compared against the snapshot for the selected profile, not VANILLA, because the
            // stored profile may already differ.
            check(prefix + " cancel restores saved",
                    !editor.editing() && target.geometry().equals(original[selected]), "still at station");
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
        });

        step(20, () -> spatialControl(90.0, 314.0));
        spatialSlider(0, 0.125);
        spatialSlider(1, -0.125);
        // This second pass sets region rotation to 3, then the following control and slider 2 at
        // -8.0 leave region 0 at -8.
        spatialSlider(2, 3);
        spatialSlider(3, 95);
        spatialSlider(4, 95);
        spatialSlider(5, 0.125);
        spatialSlider(6, 95);

        step(15, () -> spatialControl(150, 65.0));
        spatialSlider(0, 0.25);
        spatialSlider(1, 0.125);
        spatialSlider(2, -8.0);
        spatialSlider(6, 90.0);
        step(20, () -> {
            // Only region 0 was given -8.0, so region 1 must keep rotation 0.0; the threshold -7.9
            // allows for float rounding.
            check(prefix + " slots independent", target.geometry().region(0).rotation() < -7.9
                            && target.geometry().region(1).rotation() == 0.0,
                    "only first slot changed");

            // Dragging directly in the 3D scene moves the same contact point as the sliders.
            Vec3 at = target.layoutPoint(0);
            pointAt(at);
            screenClick(0);
            // Target is 0.0125 along the frame's across axis; the drag delta of 3.0 then must push
            // region 0 x past 0.3.
            pointAt(at.m_82549_(target.layoutFrame().across().m_82490_(0.0125)));
            double[] mouse = Picking.mouseGui();
            Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 3.0, 0);
            // The release is sent at the same GUI point as the drag, so the edit ends where the
            // pointer stops.
            Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
        });
        step(20, () -> {
            check(prefix + " direct world drag", target.geometry().region(0).x() > 0.3, "dragged first spot");
            pointAside();
            shot(prefix + "2_editor_drag");
        });

        // Only brewing is driven by the vertical drag on point 3; the negative y delta raises it
        // above 0.1.
        if (kind == StationKind.BREWING) {
            step(3, () -> {
                Vec3 at = target.layoutPoint(3);
                pointAt(at);
                screenClick(0);
                pointAt(at.m_82520_(0, 0.0125, 0));
                double[] mouse = Picking.mouseGui();
                Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 0.0, -3.0);
                Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
            });
            step(20, () -> check(prefix + " bowl drag at eye level",
                    target.geometry().region(3).height() > 0.1, "raised the bowl directly"));
        }
        // Enchanting drags point 4 upward; point 1 must keep height 0.0, proving the two move
        // independently.
        if (kind == StationKind.ENCHANTING) {
            step(3, () -> {
                Vec3 at = target.layoutPoint(4);
                pointAt(at);
                screenClick(0);
                pointAt(at.m_82520_(0, 0.0125, 0));
                double[] mouse = Picking.mouseGui();
                Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 0.0, -3.0);
                Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
            });
            step(20, () -> {
                check(prefix + " floating offer drag",
                        target.geometry().region(4).height() > 0.1
                                && target.geometry().region(1).height() == 0.0,
                        "offer moves independently");
                shot(prefix + "2b_offer_drag");
            });
        }

        // Switching profiles keeps the unsaved draft of the edited one.
        step(3, () -> spatialControl(150, 38));
        step(20, () -> {
            // Profiles cycle through three slots, so (selected + 1) % 3 is the next one: from slot
            // 2 it wraps to 0.
            check(prefix + " profiles separate", target.geometry().equals(original[(selected + 1) % 3]),
                    "other profile");
            spatialControl(18, 38); // back to the edited profile
        });
        step(20, () -> {
            // The draft's -8 rotation must survive switching away and back without being saved
            // first.
            check(prefix + " draft retained", target.geometry().region(0).rotation() < -7.9, "back to edited profile");
            // Movement is intentionally blocked while configuring.
            Minecraft.m_91087_().f_91080_.m_7933_(87, 0, 0); // W
            check(prefix + " movement blocked", editor.editing() && Scene.phase == Scene.Phase.ACTIVE,
                    "no accidental exit");
            // Capture the editor at a different interface size, then restore the original scale.
            guiScale[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            // The window resize call applies the new GUI scale, so the screenshot shows the editor
            // laid out at scale 3.
            Minecraft.m_91087_().m_5741_();
        });
        step(12, () -> {
            pointAside();
            shot(prefix + "3_editor_gui3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(guiScale[0]);
            Minecraft.m_91087_().m_5741_();
        });
        // Save the draft, which closes the editor.
        step(12, () -> spatialControl(40.0, 343.0));
        step(25, () -> {
            // Saving must both close the editor and write the profile file, with region 0 holding
            // exactly -8.0.
            check(prefix + " saved JSON", !editor.editing() && Files.exists(SpatialLayouts.path())
                            && SpatialLayouts.profiles(kind)[selected].region(0).rotation() == -8.0,
                    "saved local profile");
            check(prefix + " station profiles independent", Arrays.equals(otherProfiles,
                    SpatialLayouts.profiles(otherKind)), "other type untouched");
            if (kind == StationKind.CHISELED_BOOKSHELF) {
                Minecraft mc = Minecraft.m_91087_();
                BlockState state = mc.f_91073_.m_8055_(station.pos);
                BakedModel model = mc.m_91289_().m_110910_(state);
                // Model data is read for the real block state, so the check sees what the world
                // itself renders.
                ModelData data = model.getModelData(mc.f_91073_, station.pos, state, ModelData.EMPTY);
                boolean occupiedPicture = false;
                // The null face covers unculled quads; the six directions cover culled faces, so
                // every quad is searched.
                for (Direction face : new Direction[] {null, Direction.NORTH, Direction.SOUTH, Direction.EAST,
                        Direction.WEST, Direction.UP, Direction.DOWN}) {
                    // A fixed seed of 1 keeps the random quad choice repeatable from run to run.
                    occupiedPicture |= model.getQuads(state, face, RandomSource.m_216335_(1L),
                            data, null).stream().anyMatch(quad -> quad.m_173410_().m_245424_().m_246162_().m_135815_()
                            .contains("chiseled_bookshelf_occupied"));
                }
                check(prefix + " original spines hidden", !occupiedPicture, "real block state untouched");
                ShelfBooks.Pose slotted = ShelfBooks.inSlot(station.pos, station.sideDirection(), 0, 0.0);
                // The book pose at slot 0, offset 0.016 outward, must coincide with layout point 0
                // to within 1e-8.
                check(prefix + " book and hand contact agree", slotted.at(0.0, 0.0, 0.016)
                        .m_82554_(target.layoutPoint(0)) < 1e-8, "shared spine");
            }
            // Turning developer mode off after saving must not revert geometry: saved profiles
            // stay in effect.
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
            check(prefix + " saved with developer off", !editor.editing()
                    && target.geometry().region(0).rotation() < -7.9, "geometry still active");
        });
        // Selecting through settings must report success and then move the world geometry to the
        // next profile.
        step(2, () -> check(prefix + " settings profile switch",
                LayoutProfiles.select(kind, (selected + 1) % 3), "saved selection changed"));
        step(25, () -> {
            check(prefix + " settings profile applies",
                    target.geometry().equals(original[(selected + 1) % 3]), "actual world geometry changed");
            check(prefix + " settings preserve geometry",
                    SpatialLayouts.profiles(kind)[selected].region(0).rotation() == -8.0, "edited profile retained");
            check(prefix + " settings restore selection", LayoutProfiles.select(kind, selected),
                    "same profiles as the scene editor");
        });
        step(25, () -> check(prefix + " selected geometry returns",
                target.geometry().region(0).rotation() == -8.0, "smoothly restored"));

        // With the editor closed, each slot is picked at its edited position.
        for (int i = 0; i < SpatialAppearance.count(kind); i++) {
            final int slot = i;
            step(3, () -> pointAt(target.layoutPoint(slot)));
            step(5, () -> {
                check(prefix + " edited picking " + slot, target.layoutPick() == slot, "surface contact");
                if (kind == StationKind.CHISELED_BOOKSHELF) {
                    check(prefix + " initial use picking " + slot,
                            ShelfStation.slotAt(station.pos, station.sideDirection(), target.layoutPoint(slot)) == slot,
                            "initial use and vanilla fallback follow layout");
                }
            });
        }
        step(3, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
        });
        step(20, () -> spatialControl(90.0, 314.0));
        step(25, () -> {
            // Control (90, 314) resets the draft to VANILLA; it is only previewed, not saved.
            check(prefix + " reset preview", target.geometry().equals(SpatialAppearance.VANILLA), "vanilla draft");
            Settings.set(Settings.DEVELOPER_MODE, false);
        });
        step(25, () -> {
            // Leaving developer mode must drop the unsaved reset, bringing back the saved -8
            // rotation.
            check(prefix + " disabling cancels draft", !editor.editing()
                    && target.geometry().region(0).rotation() < -7.9, "saved profile restored");
            pointAside();
        });
        // Cleanup runs later, restoring the snapshot profiles, the selection and the earlier
        // developer mode.
        return () -> {
            check(prefix + " restore profiles", SpatialLayouts.save(kind, original, selected),
                    "original profiles restored");
            Settings.set(Settings.DEVELOPER_MODE, developerBefore);
        };
    }

    private static void spatialControl(double x, double y) {
        SpatialEditor editor = ((SpatialTarget) Scene.station).layoutEditor();
        double[] at = editor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        // A release follows the click at the same point, since controls may act on release.
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void spatialSlider(int row, double value) {
        step(3, () -> {
            SpatialEditor editor = ((SpatialTarget) Scene.station).layoutEditor();
            double[] at = editor.sliderPoint(row, value);
            pointGui(at[0], at[1]);
            screenClick(0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
    }

    private static void surfaceControl(double x, double y) {
        SurfaceStation<?> station = (SurfaceStation<?>) Scene.station;
        double[] at = station.gridEditor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void surfaceSlider(int row, double value) {
        step(3, () -> {
            SurfaceStation<?> station = (SurfaceStation<?>) Scene.station;
            double[] at = station.gridEditor.sliderPoint(row, value);
            pointGui(at[0], at[1]);
            screenClick(0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
    }

    private static void furnaceEditorControl(double x, double y) {
        double[] at = furnace().gridEditor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void furnaceEditorSliderNow(int row, double value) {
        double[] at = furnace().gridEditor.sliderPoint(row, value);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void furnaceEditorSlider(int row, double value) {
        step(3, () -> furnaceEditorSliderNow(row, value));
    }

    /** Collects integer cycle buttons and Cloth integer sliders anywhere below the given node. */
    private static void profileWidgets(GuiEventListener node, List<Object> result) {
        // Matches cycle buttons holding an Integer or Cloth integer slider entries, recognised by
        // class name.
        if ((node instanceof CycleButton<?> cycle
                && cycle.m_168883_() instanceof Integer) || node.getClass().getName().endsWith("IntegerSliderEntry")) {
            result.add(node);
        }
        // Walks nested containers depth-first, so selectors are gathered in on-screen tree order.
        if (node instanceof ContainerEventHandler parent) {
            for (GuiEventListener child : parent.m_6702_()) {
                profileWidgets(child, result);
            }
        }
    }

    private static void verifyProfileControls() {
        List<Object> selectors = new ArrayList<>();
        profileWidgets(Minecraft.m_91087_().f_91080_, selectors);
        check("settings have a profile for every station", selectors.size() == StationKind.values().length,
                "selectors=" + selectors.size());
        // With a count mismatch the first selector may not belong to TABLE, so the checks below
        // stop here.
        if (selectors.size() != StationKind.values().length) return;
        int selected = LayoutProfiles.selected(StationKind.TABLE);
        // Three profiles per station; next wraps 2 back to 0.
        int next = (selected + 1) % 3;
        Object first = selectors.get(0);
        try {
            if (first instanceof CycleButton<?> cycle) {
                cycle.m_5691_();
                check("NeoForge profile button saves", LayoutProfiles.selected(StationKind.TABLE) == next,
                        "shared JSON selection");
                while (!cycle.m_168883_().equals(selected)) cycle.m_5691_();
            } else {
                // Cloth edits are deliberately cancelable: a slider value that is not saved does not switch.
                first.getClass().getMethod("setValue", int.class).invoke(first, next + 1);
                check("Cloth unsaved profile stays local", LayoutProfiles.selected(StationKind.TABLE) == selected,
                        "cancel does not write a profile");
                first.getClass().getMethod("save").invoke(first);
                check("Cloth profile slider saves", LayoutProfiles.selected(StationKind.TABLE) == next,
                        "shared JSON selection");
                // Sets and saves the original value again so the test leaves the selection
                // unchanged.
                first.getClass().getMethod("setValue", int.class).invoke(first, selected + 1);
                first.getClass().getMethod("save").invoke(first);
            }
            check("settings profile restored", LayoutProfiles.selected(StationKind.TABLE) == selected,
                    "test preserves selection");
            // Switch the anvil profile and back to check that its file can be written.
            int anvilProfile = LayoutProfiles.selected(StationKind.ANVIL);
            // Selects the next anvil profile and then the original one; both writes must succeed.
            check("all station profile files writable", LayoutProfiles.select(StationKind.ANVIL, (anvilProfile + 1) % 3)
                    && LayoutProfiles.select(StationKind.ANVIL, anvilProfile),
                    "format migration and selection saved");
        } catch (ReflectiveOperationException error) {
            check("profile control API", false, error.toString());
        }
    }

    private static boolean clickSettingsSection(GuiEventListener node, String label) {
        AbstractWidget match = null;
        // A button whose own label matches exactly is taken first.
        if (node instanceof AbstractButton button
                && button.m_6035_().getString().equals(label)) {
            match = button;
        }
        if (match == null && node instanceof ContainerEventHandler container) {
            for (GuiEventListener child : container.m_6702_()) {
                if (clickSettingsSection(child, label)) return true;
            }
            // Otherwise, if a child label contains the text, the container's first Button is
            // clicked as the section entry.
            boolean named = container.m_6702_().stream().anyMatch(widgetChild ->
                    widgetChild instanceof AbstractWidget widget
                            && widget.m_6035_().getString().contains(label));
            if (named) {
                for (GuiEventListener child : container.m_6702_()) {
                    if (child instanceof Button namedButton) {
                        match = namedButton;
                        break;
                    }
                }
            }
        }
        if (match == null) return false;
        // The click lands at the widget centre, from its position plus half its width and height.
        double x = match.m_252754_() + match.m_5711_() / 2.0;
        double y = match.m_252907_() + match.m_93694_() / 2.0;
        Minecraft.m_91087_().f_91080_.m_6375_(x, y, 0);
        Minecraft.m_91087_().f_91080_.m_6348_(x, y, 0);
        return true;
    }

    /** Opens the mod's config screen and verifies that the profile selectors persist their data. */
    private static void developerOptionsScript() {
        step(8, () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // Throws at once if the mod container or its config screen factory is missing, so the
            // script cannot continue silently.
            ModContainer mod = ModList.get().getModContainerById("cinematic").orElseThrow();
            Screen parent =
                    mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                            .orElseThrow().screenFunction().apply(minecraft, null);
            minecraft.m_91152_(parent);
        });
        step(15, () -> check("developer settings section opens",
                clickSettingsSection(Minecraft.m_91087_().f_91080_,
                        Component.m_237115_("cinematic.configuration.developer").getString()),
                "Cloth tab or NeoForge section"));
        step(18, () -> {
            verifyProfileControls();
            shot("pz_developer_settings");
            check("developer mode defaults off", !Settings.DEVELOPER_MODE.getDefault(), "editor access is opt-in");
        });
        // Closing with null returns to the game view before later steps run.
        step(3, () -> Minecraft.m_91087_().m_91152_(null));
    }
}
