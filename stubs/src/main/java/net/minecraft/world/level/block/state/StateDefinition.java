// Stand-in for Minecraft's StateDefinition: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of a block's property values, one interned BlockState each. */
public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final List<BlockState> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> byValues = new HashMap<>();

    public StateDefinition(Block owner, List<Property<?>> properties) {
        // Properties keep the order they are given in, while the game sorts them by name, so the
        // order of states and of a state's text can differ.
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> base : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(base);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combos) {
            BlockState state = new BlockState(owner, values, this);
            states.add(state);
            byValues.put(state.getValues(), state);
        }
    }

    /** getPossibleStates */
    @SuppressWarnings("unchecked")
    public List<S> m_61056_() { return (List<S>) (List<?>) states; }

    BlockState find(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }
}
