package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.RecipeSyncPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_3955;
import net.minecraft.class_8786;
import net.minecraft.class_9694;

/**
 * The crafting recipes the server sends to the client. Kept between syncs; a sync
 * marked as reset replaces them.
 */
public final class ClientRecipes {
    private static final List<class_8786<class_3955>> CRAFTING = new ArrayList<>();

    /**
     * Hands out the live list, so callers see later syncs and must not change it.
     */
    static List<class_8786<class_3955>> crafting() {
        return CRAFTING;
    }

    /** The first synced crafting recipe that matches {@code input}. */
    public static Optional<class_8786<class_3955>> match(class_9694 input, class_1937 level) {
        // List order decides ties: earlier syncs win, and within a sync the payload's order holds.
        for (class_8786<class_3955> holder : CRAFTING)
            if (holder.comp_1933().method_8115(input, level)) return Optional.of(holder);
        return Optional.empty();
    }

    /** Bumped on every change to the recipe list. */
    static int revision;

    static void clear() {
        CRAFTING.clear();
        revision++;
    }

    /**
     * Without reset the recipes are appended, so a repeated recipe gets a second entry.
     */
    static void accept(RecipeSyncPayload payload) {
        if (payload.reset()) clear();
        // Recipes of any other type are dropped; each kept one is rewrapped under its original id.
        for (class_8786<?> holder : payload.recipes())
            if (holder.comp_1933() instanceof class_3955 recipe)
                CRAFTING.add(new class_8786<>(holder.comp_1932(), recipe));
        // Bumped even when nothing was added, so a sync with no crafting recipes still counts as a
        // change.
        revision++;
    }
}
