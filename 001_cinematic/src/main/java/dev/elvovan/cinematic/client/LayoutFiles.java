package dev.elvovan.cinematic.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes the layout editors' JSON files into the config folder. */
final class LayoutFiles {
    private LayoutFiles() {
    }

    /**
     * Writes {@code json} to {@code path}, creating the folder when it is missing. A failed write
     * throws, so callers keep their in-memory state unchanged.
     */
    static void write(Path path, String json) throws IOException {
        // The path is made absolute first, because a bare file name has no parent and getParent
        // would return null.
        Files.createDirectories(path.toAbsolutePath().getParent());
        Files.writeString(path, json, StandardCharsets.UTF_8);
    }
}
