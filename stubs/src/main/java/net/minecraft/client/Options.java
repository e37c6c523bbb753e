// Stand-in for Minecraft's Options: only what the mod calls.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.InputConstants;

/** The game options: the option values and key mappings the mod reads, and the camera type. */
public class Options {
    /** hideGui */
    public boolean f_92062_;

    /** keyUp, keyLeft, keyDown, keyRight, keyJump, keyInventory, keyDrop, keyUse */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", 81, "key.categories.inventory");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyHotbarSlots: keys 1 to 9 */
    public final KeyMapping[] f_92056_ = new KeyMapping[9];

    private final OptionInstance<Integer> guiScale;
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5, null);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * gameDirectory is ignored here; Minecraft's Options loads options.txt from it.
     */
    public Options(Minecraft minecraft, File gameDirectory) {
        for (int i = 0; i < 9; i++) {
            f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        }
        // Vanilla asks for a resize when the scale changes; the stand-in waits for resizeDisplay like the mod does.
        this.guiScale = new OptionInstance<>("options.guiScale", 0, null);
    }

    /** guiScale (0 = auto) */
    public OptionInstance<Integer> m_231928_() { return guiScale; }
    /** sensitivity */
    public OptionInstance<Double> m_231964_() { return sensitivity; }

    /** getCameraType */
    public CameraType m_92176_() { return cameraType; }
    public CameraType getCameraType() { return m_92176_(); }
    /** setCameraType */
    public void m_92157_(CameraType type) { this.cameraType = type; }
}
