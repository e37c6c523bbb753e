// Stand-in for Minecraft's LevelResource: only what the mod calls.
package net.minecraft.world.level.storage;

/** A place inside a world folder, by its relative id. */
public class LevelResource {
    /** DATAPACK_DIR */
    public static final LevelResource f_78180_ = new LevelResource("datapacks");
    public static final LevelResource DATAPACK_DIR = f_78180_;
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
