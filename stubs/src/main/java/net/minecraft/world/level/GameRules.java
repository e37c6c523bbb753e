// Stand-in for Minecraft's GameRules: only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The boolean game rules, by name, with their defaults. */
public class GameRules {
    /** The id of a rule. */
    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() { return id; }
    }

    /** A boolean rule value (type marker for Key). */
    public static final class BooleanValue {
        private BooleanValue() {}
    }

    /** RULE_LIMITED_CRAFTING */
    public static final Key<BooleanValue> f_46151_ = new Key<>("doLimitedCrafting", false);
    public static final Key<BooleanValue> RULE_LIMITED_CRAFTING = f_46151_;
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);

    private final Map<String, Boolean> values = new HashMap<>();

    public GameRules() {}

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key.id, key.defaultValue); }

    // host: sets a boolean rule by name (as "/gamerule name value" would)
    public void set(String name, boolean value) { values.put(name, value); }
}
