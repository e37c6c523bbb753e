// Stand-in for Minecraft's LevelSettings: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

/** A new world's name, game mode, difficulty and rules. */
public class LevelSettings {
    private final String levelName;
    private final GameType gameType;
    private final boolean hardcore;
    private final Difficulty difficulty;
    private final boolean allowCommands;
    private final GameRules gameRules;
    private final WorldDataConfiguration dataConfiguration;

    /**
     * Only stores the settings and has no getters, unlike Minecraft's LevelSettings, which exposes
     * each one.
     */
    public LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty,
                         boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.difficulty = difficulty;
        this.allowCommands = allowCommands;
        this.gameRules = gameRules;
        this.dataConfiguration = dataConfiguration;
    }
}
