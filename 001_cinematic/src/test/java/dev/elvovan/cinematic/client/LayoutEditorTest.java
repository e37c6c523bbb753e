/*
 * Tests the table layout profiles: editing one with the G editor in developer mode and saving it,
 * and how TableLayouts reads and writes its file. keep and putBack save and restore the profiles,
 * the selection and the file's text around each test, so a test may overwrite the file. restart
 * clears TableLayouts' private loaded flag by reflection, so the next call reads the file again.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.station.StationKind;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class LayoutEditorTest {
    static final TableLayout V = TableLayout.VANILLA;
    /**
     * One profile as JSON with height 1, used to build both good and bad files.
     */
    static final String LAYOUT = "{\"x\":0,\"z\":0,\"rotation\":0,\"width\":1,\"depth\":1,\"height\":1,\"itemScale\":1}";
    private TableLayout[] before;
    private int selected;
    private String file;

    @BeforeEach
    void keep() throws Exception {
        Game.mc();
        before = TableLayouts.profiles();
        selected = TableLayouts.selected();
        // null records that no file existed, so putBack deletes the one the test left behind.
        file = Files.exists(TableLayouts.path()) ? Files.readString(TableLayouts.path()) : null;
    }

    @AfterEach
    void putBack() throws Exception {
        // One test replaces the file with a directory, and the directory has to go before save can
        // write again.
        if (Files.isDirectory(TableLayouts.path())) Files.delete(TableLayouts.path());
        // save restores the in-memory profiles and selection first; the file's old text, if any,
        // then overwrites what save wrote.
        TableLayouts.save(before, selected);
        if (file == null) Files.delete(TableLayouts.path());
        else Files.writeString(TableLayouts.path(), file);
    }

    /** The layouts are read again from the file, as at the game's next start. */
    static void restart() throws ReflectiveOperationException {
        Field loaded = TableLayouts.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        // The field is static, so null is passed as the target.
        loaded.setBoolean(null, false);
    }

    @Test
    void gInDeveloperModeEditsALayoutThatIsSavedToItsFile() throws Exception {
        try (AutoCloseable dev = SceneToolsSteps.setting(Settings.DEVELOPER_MODE, true)) {
            Host.World world = Game.world();
            TableStation table = SceneToolsSteps.tableScene(world);
            SceneToolsSteps.key(GLFW.GLFW_KEY_G);
            assertTrue(table.gridEditor.editing(), "G opens the editor");
            SceneToolsSteps.run(world, 0.4);

            SceneToolsSteps.click(table.gridEditor.controlPoint(120, 38));       // next profile
            SceneToolsSteps.click(table.gridEditor.sliderPoint(5, 2.0));         // height to the top
            SceneToolsSteps.key(GLFW.GLFW_KEY_ENTER);

            // Three profiles wrap around: from selection 2, the next one is 0.
            int profile = (selected + 1) % 3;
            assertFalse(table.gridEditor.editing(), "saved and closed");
            assertEquals(profile, TableLayouts.selected(), "the profile switched");
            JsonObject saved = JsonParser.parseString(Files.readString(TableLayouts.path())).getAsJsonObject();
            assertEquals(profile, saved.get("selected").getAsInt());
            // The slider at its top sets height 2.0 in the newly selected profile.
            assertEquals(2.0, saved.getAsJsonArray("profiles").get(profile).getAsJsonObject().get("height").getAsDouble());
        }
    }

    @Test
    void layoutFilesThatAreTooLargeOrMalformedAreRefused() throws Exception {
        Path path = TableLayouts.path();
        // Starts from a known file: three vanilla profiles with selection 0.
        assertTrue(TableLayouts.save(new TableLayout[] {V, V, V}, 0));
        String good = "{\"version\":1,\"selected\":1,\"profiles\":[" + LAYOUT + "," + LAYOUT + "," + LAYOUT + "]}";
        // Each bad text must leave the state save set: one over 70,000 characters, one cut short,
        // one with version 2, and one with only two profiles.
        for (String bad : new String[] {good + " ".repeat(70_000), "{\"version\":1,", good.replace("\"version\":1", "\"version\":2"),
                good.replace("," + LAYOUT + "]", "]")}) {
            Files.writeString(path, bad);
            restart();
            // The selection stays 0 and profile 1 stays vanilla, though the good text asks for
            // selected 1.
            assertEquals(0, TableLayouts.selected(), "refused: " + bad.strip());
            assertEquals(V, TableLayouts.profiles()[1]);
        }

        // Selection 7 with a null middle profile is read, not refused.
        Files.writeString(path, "{\"version\":1,\"selected\":7,\"profiles\":[" + LAYOUT + ",null," + LAYOUT + "]}");
        restart();
        // With three profiles, 7 is clamped to the last index, 2.
        assertEquals(2, TableLayouts.selected(), "a selection past the end is clamped");
        assertEquals(1.0, TableLayouts.profiles()[0].height(), "read back");
        assertEquals(V, TableLayouts.profiles()[1], "a missing profile is vanilla");

        Files.delete(path);
        // A directory at the file's path makes the write fail.
        Files.createDirectory(path);
        assertFalse(TableLayouts.save(new TableLayout[] {V, V, V}, 0), "a failed write is reported");
        // The in-memory selection keeps 2 after the failed save.
        assertEquals(2, TableLayouts.selected(), "and changes nothing");
        // Two profiles, a null profile and selecting index 3 of three are each refused as well.
        assertFalse(TableLayouts.save(new TableLayout[] {V, V}, 0));
        assertFalse(TableLayouts.save(new TableLayout[] {V, null, V}, 0));
        assertFalse(LayoutProfiles.select(StationKind.TABLE, 3));
        assertEquals(2, TableLayouts.selected());
    }
}
