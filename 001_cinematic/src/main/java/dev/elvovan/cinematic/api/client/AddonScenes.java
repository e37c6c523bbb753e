/*
 * Holds client-side scene factories keyed by add-on station id, and builds the ClientStation for a
 * block the player works at. A station must be registered in AddonStations before its factory is
 * added here. available and create both go from block state to station definition to factory.
 * create also checks that the factory's result is an add-on station at the requested position.
 */
package dev.elvovan.cinematic.api.client;

import dev.elvovan.cinematic.api.AddonStations;
import dev.elvovan.cinematic.client.ClientStation;
import dev.elvovan.cinematic.station.StationKind;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side companion to {@link AddonStations}. Factories receive the actual block state at scene
 * construction time.
 */
public final class AddonScenes {
    private AddonScenes() {
    }

    @FunctionalInterface
    public interface Factory {
        ClientStation create(BlockPos pos, BlockState state, LocalPlayer player, Direction side);
    }

    private static final Map<Identifier, Factory> FACTORIES = new HashMap<>();

    public static synchronized void register(Identifier id, Factory factory) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(factory, "factory");
        // Registration order matters here, because a scene id with no matching station definition
        // could never be reached through forBlock.
        if (AddonStations.byId(id) == null)
            throw new IllegalArgumentException("Register the add-on station before its client scene: " + id);
        // putIfAbsent keeps the first factory and reports a duplicate in one step, so a second
        // register call cannot replace a scene that is already in place.
        if (FACTORIES.putIfAbsent(id, factory) != null)
            throw new IllegalArgumentException("Duplicate cinematic add-on scene: " + id);
    }

    public static synchronized boolean available(BlockState state) {
        AddonStations.Definition definition = AddonStations.forBlock(state);
        // This returns false both for blocks that are not add-on stations and for stations that
        // have only a server-side definition.
        return definition != null && FACTORIES.containsKey(definition.id());
    }

    @Nullable
    public static synchronized ClientStation create(BlockPos pos, BlockState state, LocalPlayer player,
                                                    Direction side) {
        AddonStations.Definition definition = AddonStations.forBlock(state);
        Factory factory = definition == null ? null : FACTORIES.get(definition.id());
        if (factory == null) return null;
        ClientStation station = Objects.requireNonNull(factory.create(pos, state, player, side), "addon scene");
        // This rejects a factory that returns a station of another kind or one placed elsewhere,
        // such as a station at pos.above() when it was given pos.
        if (station.kind() != StationKind.ADDON || !station.pos.equals(pos))
            throw new IllegalStateException("Addon scene " + definition.id() + " must target its registered block");
        return station;
    }
}
