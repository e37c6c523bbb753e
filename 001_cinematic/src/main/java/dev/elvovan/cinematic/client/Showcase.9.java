package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;
import dev.elvovan.cinematic.station.StationKind;
import java.nio.file.Files;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

public final class Showcase {
    /**
     * Each step is scheduled to run after the given number of ticks, so every check reads state
     * that earlier steps had time to settle. The saved profiles, the selected index and the
     * developer flag are captured first so that the last steps can write them back.
     */
    private static void furnaceEditorScript() {
        FurnaceStation station = furnace();
        StationKind kind = station.kind();
        // This snapshot is what cancel and reset are compared against, and what gets saved back at
        // the end of the script.
        FurnaceAppearance[] original = FurnaceLayouts.profiles(kind);
        int selected = FurnaceLayouts.selected(kind);
        boolean originalDev = Settings.developerMode();
        String prefix = "p" + kind.name().toLowerCase(Locale.ROOT);
        // A one-element array lets the step lambdas store the GUI scale, since they can only
        // capture effectively final locals.
        int[] originalGui = new int[1];
        // Use the other two furnace kinds as unchanged controls.
        StationKind[] otherKinds = java.util.Arrays.stream(new StationKind[]{StationKind.FURNACE, StationKind.SMOKER,
                        StationKind.BLAST_FURNACE}).filter(k -> k != kind)
                .toArray(StationKind[]::new);
        // The profiles of the other two kinds are snapshotted now so a later check can prove that
        // saving this kind left them equal.
        FurnaceAppearance[][] otherProfiles = {FurnaceLayouts.profiles(otherKinds[0]),
                FurnaceLayouts.profiles(otherKinds[1])};

        // Check the developer gate, one-pixel geometry offsets and clamping of malformed values.
        step(2, () -> {
            // The gate is tested with developer mode off: the G key must not open the editor and
            // the toggle icon must not be hit-testable.
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(org.lwjgl.glfw.GLFW.GLFW_KEY_G, 0, 0);
            double[] at = station.gridEditor.togglePoint();
            check(prefix + " developer mode off",
                    !station.gridEditor.editing() && !station.gridEditor.over(at[0], at[1]), "no G or icon");
            // Index 0 and index 1 each get a one-pixel shift, so the expected point is the base
            // centre plus 1/16 on both face axes. With a base of 0.5, that is 0.5625.
            FurnaceAppearance.Region shifted =
                    FurnaceAppearance.Region.VANILLA.with(0, 1).with(1, 1);
            FurnaceAppearance independent = FurnaceAppearance.VANILLA.with(0, shifted);
            double[] base = station.layout.center(0);
            Vec3 expected = FurnaceZones.point(station.pos, station.sideDirection(), station.layout.zone(0).face(),
                    base[0] + 1.0 / 16.0, base[1] + 1.0 / 16.0, 0);
            check(prefix + " independent pixel geometry",
                    independent.point(station.layout, station.pos, station.sideDirection(), 0,
                            base[0], base[1], 0, false).m_82554_(expected) < 1.0E-9,
                    "one texture pixel on the original face");
            // Every field gets NaN, an infinity or an out-of-range value. The check requires
            // finite results such as NaN u becoming 0 and v 999 being capped at 6.
            FurnaceAppearance.Region malformed = new FurnaceAppearance.Region(
                    Double.NaN, 999, 999, -999, Double.POSITIVE_INFINITY, 999, -999, 999, -999, 999);
            check(prefix + " malformed values bounded", malformed.u() == 0 && malformed.v() == 6
                            && malformed.itemScale() == 1.5 && malformed.out() == 0,
                    "finite clamped values");
            // Developer mode is turned back on so the editing steps that follow can open the
            // editor.
            Settings.set(Settings.DEVELOPER_MODE, true);
        });

        // Picking up the 16-item stack first lets later checks confirm that editor clicks never
        // move it.
        step(3, () -> inventoryClick(16, 0));
        step(3, () -> {
            double[] at = station.gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(20, () -> {
            check(prefix + " opens in scene", station.gridEditor.editing() && !station.showsInventory(),
                    "inventory hidden");
            shot(prefix + "_open");
        });
        // Each slider call schedules its own steps. The order of these calls is the order in which
        // the draft is changed.
        furnaceEditorSlider(0, 0.5);
        furnaceEditorSlider(1, 0.5);
        furnaceEditorSlider(2, 85.0);
        furnaceEditorSlider(3, 90.0);
        furnaceEditorSlider(4, 0.5);
        furnaceEditorSlider(5, 80.0);
        step(18, () -> {
            check(prefix + " preview", Math.abs(station.geometry().input().u() - 0.5) < 0.01
                    && Math.abs(station.geometry().input().itemScale() - 0.8) < 0.01, "live geometry");
            pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), 0));
            screenClick(1);
        });
        step(3, () -> {
            // Carrying 16 items while a right click lands on zone 0 must leave the stack in hand
            // and both furnace slots empty.
            check(prefix + " editor consumes carried clicks", Hands.carried().m_150930_(Items.f_42413_)
                            && Hands.carried().m_41613_() == 16
                            && ClientFurnaces.item(station.pos, 0).m_41619_()
                            && ClientFurnaces.item(station.pos, 1).m_41619_(),
                    "real stack untouched");
            furnaceEditorControl(80, 90);
        });
        furnaceEditorSlider(0, 120.0);
        furnaceEditorSlider(1, 110.0);
        furnaceEditorSlider(2, 0.25);
        furnaceEditorSlider(3, -0.25);
        step(18, () -> {
            check(prefix + " advanced independent",
                    Math.abs(station.geometry().input().itemU() - 0.25) < 0.01
                            && Math.abs(station.geometry().input().clickWidth() - 1.2) < 0.01,
                    "item and target offsets");
            shot(prefix + "_advanced");
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        });
        step(25, () -> {
            // Escape discards the draft, so the geometry must equal the saved selected profile and
            // the scene must stay active.
            check(prefix + " cancel", station.geometry().equals(original[selected])
                            && Scene.phase == Scene.Phase.ACTIVE, "saved profile restored");
            inventoryClick(16, 0);
        });

        step(3, () -> Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0));
        step(20, () -> furnaceEditorControl(80, 298));
        furnaceEditorSlider(0, 0.5);
        furnaceEditorSlider(4, 0.5);
        step(18, () -> {
            Vec3 start = station.geometry().center(station.layout, station.pos, station.sideDirection(), 0);
            pointAt(start);
            screenClick(0);
            // Drag the zone a little along the station's right axis.
            pointAt(start.m_82549_(station.right().m_82490_(0.025)));
            double[] at = Picking.mouseGui();
            Minecraft.m_91087_().f_91080_.m_7979_(at[0], at[1], 0, 3, 0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
        step(20, () -> {
            check(prefix + " drag", station.geometry().input().u() > 0.7, "zone follows face drag");
            furnaceEditorControl(160, 38);
        });

        step(20, () -> {
            // The next profile is (selected + 1) % 3, so selected 2 wraps to profile 0. It must
            // still hold its saved value, untouched by the dragged draft.
            check(prefix + " profile switching", station.geometry().equals(original[(selected + 1) % 3]),
                    "independent profile");
            furnaceEditorControl(18, 38);
        });
        step(20, () -> {
            // Switching back must keep the unsaved drag, with u still above 0.7.
            check(prefix + " draft retained", station.geometry().input().u() > 0.7, "draft survived switching");
            furnaceEditorControl(160, 65);
        });
        furnaceEditorSlider(0, -0.25);
        furnaceEditorSlider(1, 0.25);
        furnaceEditorSlider(2, 90.0);
        furnaceEditorSlider(4, 0.25);
        // Each press of this control moves the editor to the next zone, so the slider calls after
        // it change a different slot.
        step(15, () -> furnaceEditorControl(160, 65));
        furnaceEditorSlider(0, 0.25);
        furnaceEditorSlider(1, 0.25);
        furnaceEditorSlider(5, 90.0);
        step(18, () -> {
            check(prefix + " all slots independently edited",
                    Math.abs(station.geometry().fuel().u() + 0.25) < 0.01
                            && Math.abs(station.geometry().result().itemScale() - 0.9) < 0.01,
                    "fuel and output settings");
            shot(prefix + "_all_zones");
            furnaceEditorControl(160, 65);
        });
        furnaceEditorSlider(0, 0.5);
        furnaceEditorSlider(1, 0.5);
        step(18, () -> {
            check(prefix + " gauge preview", Math.abs(station.geometry().cooking().v() - 0.5) < 0.01,
                    "indicator moved independently");
            shot(prefix + "_gauge");
            furnaceEditorControl(160, 65);
        });
        furnaceEditorSlider(0, -0.5);
        furnaceEditorSlider(1, 0.25);
        furnaceEditorSlider(4, 0.125);
        step(18, () -> {
            check(prefix + " fuel gauge preview",
                    Math.abs(station.geometry().burning().v() - 0.25) < 0.01
                            && Math.abs(station.geometry().cooking().v() - 0.5) < 0.01,
                    "two independent indicators");
            shot(prefix + "_fuel_gauge");
            // The user's GUI scale is saved before forcing scale 3 for the screenshot, and the
            // next step restores it. If the order changed, the user's setting would be lost.
            originalGui[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            shot(prefix + "_gui_3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(originalGui[0]);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_W, 0, 0);
            // While the editor is open, the W key must not move the player or leave the scene.
            check(prefix + " movement blocked", station.gridEditor.editing()
                    && Scene.phase == Scene.Phase.ACTIVE, "same scene");
            furnaceEditorControl(45, 323);
        });
        step(25, () -> {
            check(prefix + " saves JSON", !station.gridEditor.editing()
                            && Files.exists(FurnaceLayouts.path())
                            && FurnaceLayouts.profiles(kind)[selected].input().u() > 0.7,
                    "local profile saved");
            // For every glow sharing a face with a zone, the glow rectangle must stay within 0..1
            // on that face. A null rectangle means there is nothing to bound.
            boolean boundedGlow = true;
            for (FurnaceLayout.Glow glow : station.layout.glows)
                for (int glowZone = 0; glowZone < 3; glowZone++)
                    if (station.layout.zone(glowZone).face() == glow.face()) {
                        double[] rect = station.geometry().glowRect(station.layout, glow, glowZone);
                        if (rect != null)
                            boundedGlow &= rect[0] >= 0 && rect[1] <= 1 && rect[2] >= 0 && rect[3] <= 1;
                    }
            check(prefix + " warm light bounded", boundedGlow, "light remains on the configured face");
            check(prefix + " furnace types independent", java.util.Arrays.equals(otherProfiles[0],
                            FurnaceLayouts.profiles(otherKinds[0]))
                            && java.util.Arrays.equals(otherProfiles[1],
                            FurnaceLayouts.profiles(otherKinds[1])), "other furnaces unchanged");
            // With developer mode off, the saved layout must still apply even though G no longer
            // opens the editor.
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
            check(prefix + " saved layout with dev off",
                    !station.gridEditor.editing() && station.geometry().input().u() > 0.7,
                    "geometry applies, editor unavailable");
        });

        // A copy of the loop index is taken because the lambdas need an effectively final
        // variable.
        for (int i = 0; i < 3; i++) {
            int zone = i;
            // Pointing at each edited zone centre must pick that same zone, which shows picking
            // follows the saved geometry.
            step(3, () -> pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), zone)));
            step(5, () -> check(prefix + " adjusted picking " + zone, station.hoverZone == zone,
                    "hover=" + station.hoverZone));
        }
        step(3, () -> inventoryClick(16, 0));
        step(3, () -> pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), 1)));
        // One item is placed into zone 1, so 15 should remain in hand.
        step(5, () -> clickZone(1, 1));
        step(8, () -> {
            check(prefix + " real placement", ClientFurnaces.item(station.pos, 1).m_41613_() == 1
                    && Hands.carried().m_41613_() == 15, "one coal in logical fuel slot");
            inventoryClick(16, 0);
            // Light the furnace on the server side.
            server(p -> p.m_284548_().m_46597_(station.pos,
                    p.m_284548_().m_8055_(station.pos).m_61124_(AbstractFurnaceBlock.f_48684_, true)));
        });
        step(8, () -> {
            shot(prefix + "_adjusted_warm_light");
            server(p -> p.m_284548_().m_46597_(station.pos,
                    p.m_284548_().m_8055_(station.pos).m_61124_(AbstractFurnaceBlock.f_48684_, false)));
        });
        step(3, () -> pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), 1)));
        step(5, () -> clickZone(1, 0));
        step(8, () -> inventoryClick(16, 0));
        step(3, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
        });
        // A draft change is made right away so that turning developer mode off has something to
        // discard.
        step(20, () -> furnaceEditorSliderNow(0, -0.5));
        step(18, () -> Settings.set(Settings.DEVELOPER_MODE, false));
        step(25, () -> {
            check(prefix + " disabling dev cancels draft", !station.gridEditor.editing()
                    && station.geometry().equals(FurnaceLayouts.profiles(kind)[selected]),
                    "saved geometry restored");
            check(prefix + " inventory restored", Hands.carried().m_41619_()
                    && Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(16).m_41613_() == 16
                    && ClientFurnaces.item(station.pos, 1).m_41619_(), "coal returned");
            // The original profiles are saved back and developer mode is restored, so the run
            // leaves the user's settings as it found them.
            check(prefix + " restore profiles", FurnaceLayouts.save(kind, original, selected), "original settings restored");
            Settings.set(Settings.DEVELOPER_MODE, originalDev);
            pointAside();
        });
        step(25, () -> {
        });
    }

    /**
     * The returned cleanup must run after the scheduled steps. Running it earlier would overwrite
     * the profiles before the checks that read them.
     */
    private static Runnable surfaceEditorScript() {
        SurfaceStation<?> station = (SurfaceStation<?>) Scene.station;
        StationKind kind = station.kind();
        // The other surface station serves as a control whose profiles must not change when this
        // kind is saved.
        StationKind other = kind == StationKind.SMITHING ? StationKind.CARTOGRAPHY : StationKind.SMITHING;
        String prefix = kind == StationKind.SMITHING ? "sx" : "mx";
        SurfaceAppearance[] original = SurfaceLayouts.profiles(kind);
        SurfaceAppearance[] untouched = SurfaceLayouts.profiles(other);
        int selected = SurfaceLayouts.selected(kind);
        boolean originalDevSurface = Settings.developerMode();
        // These holders let the step lambdas record the original stack count and GUI scale.
        int[] stackCount = {0};
        int[] guiScale = {0};

        step(2, () -> {
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
            double[] at = station.gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
            check(prefix + " developer gate", !station.gridEditor.editing()
                            && !station.gridEditor.over(at[0], at[1]),
                    "G and icon unavailable");
            // The region is shifted one pixel on indices 0, 1 and 5. The expected coordinates
            // differ per kind because each kind places its zones differently.
            SurfaceAppearance moved = SurfaceAppearance.VANILLA.with(0,
                    SurfaceAppearance.Region.VANILLA.with(0, 1).with(1, 1).with(5, 1));
            Vec3 p = moved.point(kind, Vec3.f_82478_, Direction.SOUTH, 0);
            double expectedX = kind == StationKind.SMITHING ? -0.1975 : 0.0225;
            double expectedZ = kind == StationKind.SMITHING ? -0.057499999999999996 : 0.10250000000000001;
            check(prefix + " independent pixel geometry",
                    p.m_82554_(new Vec3(expectedX, 1.0 / 16.0, expectedZ)) < 1.0E-9,
                    "independent south-facing reference=" + p);
            // Out-of-range, NaN and infinite inputs must come back finite and clamped, for example
            // x at 6, z at -6 and NaN rotation at 0.
            SurfaceAppearance.Region malformed = new SurfaceAppearance.Region(
                    100.0, -100.0, Double.NaN, 100.0, 100.0, Double.POSITIVE_INFINITY, Double.NaN);
            check(prefix + " malformed values bounded", malformed.x() == 6.0 && malformed.z() == -6.0
                            && malformed.rotation() == 0 && malformed.width() == 1.5
                            && malformed.height() == 0 && malformed.itemScale() == 1.0,
                    "finite values");
            Settings.set(Settings.DEVELOPER_MODE, true);
            // The slot 0 count is recorded before picking up the stack, so the final check can
            // prove no items were created or lost.
            stackCount[0] = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(0).m_41613_();
            invClick(0, 0);
        });
        step(4, () -> {
            double[] at = station.gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(20, () -> {
            check(prefix + " editor opens", station.gridEditor.editing() && !station.showsInventory()
                            && Minecraft.m_91087_().f_91080_ instanceof SceneScreen,
                    "same scene");
            pointAside();
            shot(prefix + "0_editor_open");
        });
        surfaceSlider(0, 0.5);
        surfaceSlider(1, 0.25);
        surfaceSlider(2, 20);
        surfaceSlider(3, 90);
        surfaceSlider(4, 85);
        surfaceSlider(5, 0.25);
        surfaceSlider(6, 90);
        step(18, () -> {
            check(prefix + " live preview", Math.abs(station.geometry().first().rotation() - 20) < 0.1
                    && Math.abs(station.surfaceScale(0) - 0.9) < 0.01, "rotation and size");
            pointAside();
            shot(prefix + "1_editor_preview");
            pointAt(station.restPoint(0));
            // A right click at the rest point during editing must not insert the carried stack.
            screenClick(1);
        });
        step(4, () -> {
            check(prefix + " editing does not move ingredients",
                    carried().m_41613_() == stackCount[0] && station.slot(0).m_41619_(),
                    "carried stack unchanged");
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        });
        step(25, () -> {
            check(prefix + " cancel restores saved", !station.gridEditor.editing()
                    && station.geometry().equals(original[selected]), "scene stays active");
            invClick(0, 0);
        });
        step(4, () -> Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0));
        step(20, () -> surfaceControl(90, 314));
        surfaceSlider(0, -0.25);
        surfaceSlider(1, -0.25);
        surfaceSlider(2, 12);
        surfaceSlider(3, 90);
        surfaceSlider(4, 90);
        surfaceSlider(5, 0.25);
        surfaceSlider(6, 85);
        step(18, () -> surfaceControl(150, 38));
        step(18, () -> {
            // As with the furnace, (selected + 1) % 3 picks the neighbouring profile, which must
            // hold its saved value.
            check(prefix + " profiles separate", station.geometry().equals(original[(selected + 1) % 3]), "other profile");
            surfaceControl(18, 38);
        });
        step(20, () -> {
            check(prefix + " profile draft retained", Math.abs(station.geometry().first().rotation() - 12) < 0.1,
                    "switch back");
            Vec3 at = station.restPoint(0);
            pointAt(at);
            screenClick(0);
            pointAt(at.m_82549_(station.right().m_82490_(0.025)));
            double[] mouse = Picking.mouseGui();
            Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 3, 0);
            Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
        });
        step(20, () -> {
            check(prefix + " world drag", station.geometry().first().x() > 0.1,
                    "drag along working right axis");
            pointAside();
            shot(prefix + "2_editor_drag");
            surfaceControl(150, 65);
        });
        surfaceSlider(0, -0.5);
        surfaceSlider(1, 0.25);
        surfaceSlider(2, -12);
        surfaceSlider(5, 0.5);
        surfaceSlider(6, 90);
        // Smithing has an extra zone, so it advances once more and edits that zone as well.
        if (kind == StationKind.SMITHING) {
            step(5, () -> surfaceControl(150, 65));
            surfaceSlider(0, -0.25);
            surfaceSlider(1, 0.25);
            surfaceSlider(2, -20);
            surfaceSlider(5, 0.25);
            surfaceSlider(6, 85);
        }
        step(18, () -> {
            // The first zone keeps rotation 12 and the second gets -12, which shows each zone is
            // edited on its own.
            check(prefix + " zones independent", station.geometry().first().rotation() > 11.9
                    && station.geometry().second().rotation() < -11.9, "independent rotation and heights");
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_W, 0, 0);
            check(prefix + " movement blocked", Scene.phase == Scene.Phase.ACTIVE
                    && station.gridEditor.editing(), "still editing");
            guiScale[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            pointAside();
            shot(prefix + "3_editor_gui3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(guiScale[0]);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> surfaceControl(40, 343));
        step(25, () -> {
            check(prefix + " saved JSON", !station.gridEditor.editing() && Files.exists(SurfaceLayouts.path())
                            && SurfaceLayouts.profiles(kind)[selected].first().rotation() == 12,
                    "local profiles written");
            check(prefix + " station types independent",
                    java.util.Arrays.equals(untouched, SurfaceLayouts.profiles(other)), "other station untouched");
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
            check(prefix + " saved geometry with dev off", !station.gridEditor.editing()
                    && station.geometry().first().rotation() > 11.9, "saved layout remains active");
        });

        // The number of zones depends on the kind, so the loop uses count rather than a fixed 3.
        for (int i = 0; i < SurfaceAppearance.count(kind); i++) {
            int spot = i;
            step(3, () -> pointAt(station.restPoint(spot)));
            step(4, () -> check(prefix + " edited picking " + spot, station.surfaceSlot(false) == spot,
                    "raised rotated contact plane"));
        }
        step(3, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
        });
        // This control resets the draft to the vanilla layout. The check then confirms the preview
        // only, before cancelling.
        step(18, () -> surfaceControl(90, 314));
        step(25, () -> {
            check(prefix + " reset preview", station.geometry().equals(SurfaceAppearance.VANILLA),
                    "vanilla draft");
            // Turning developer mode off must discard the reset draft and bring back the saved
            // rotation.
            Settings.set(Settings.DEVELOPER_MODE, false);
        });
        step(25, () -> {
            check(prefix + " disabling cancels draft", !station.gridEditor.editing()
                    && station.geometry().first().rotation() > 11.9, "saved layout restored");
            check(prefix + " inventory restored", carried().m_41619_()
                    && Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(0).m_41613_() == stackCount[0],
                    "no items created or lost");
            pointAside();
        });
        // Restores the saved profiles and developer mode once the script has finished.
        return () -> {
            check(prefix + " restore profiles", SurfaceLayouts.save(kind, original, selected), "original profiles restored");
            Settings.set(Settings.DEVELOPER_MODE, originalDevSurface);
        };
    }

}
