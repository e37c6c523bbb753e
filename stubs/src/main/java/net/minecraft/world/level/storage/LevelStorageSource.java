// Stand-in for Minecraft's LevelStorageSource: only what the mod calls.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;

/** The saves folder: one sub-folder per world. */
public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) { this.baseDir = baseDir; }


    /** levelExists */
    public boolean m_78255_(String name) { return Files.isDirectory(baseDir.resolve(name)); }

}
