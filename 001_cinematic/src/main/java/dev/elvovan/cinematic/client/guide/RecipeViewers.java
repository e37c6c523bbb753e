package dev.elvovan.cinematic.client.guide;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.client.compat.jei.JeiRecipeViewer;

import javax.annotation.Nullable;

import net.minecraftforge.fml.ModList;

/**
 * The single entry point to the recipe viewer. Only JEI is supported; a failed lookup is logged
 * once and not retried.
 */
public final class RecipeViewers {

    private static boolean failed;

    private RecipeViewers() {}

    /**
     * Returns null when JEI is absent or an earlier lookup failed; callers must treat null as "no
     * viewer" and keep going.
     */
    public static @Nullable RecipeViewer get() {
        if (failed) return null;
        if (ModList.get().isLoaded("jei")) {
            try {
                return JeiRecipeViewer.current();
            } catch (LinkageError | RuntimeException e) {
                // Latched for the session so a broken integration is warned about once rather than
                // on every call.
                failed = true;
                Cinematic.LOGGER.warn("[Cinematic] JEI integration unavailable; the scenes go on without the field guide", e);
            }
        }
        return null;
    }
}
