// Stand-in for Minecraft's Commands: only what the mod calls.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;

/**
 * Runs the few commands the mod's scripted runs send: "gamerule <name> <true|false>",
 * "time set <ticks|day|noon|night|midnight>"; "weather ..." changes nothing (no weather here).
 */
public class Commands {
    /** performPrefixedCommand: runs the command; gives 1 when understood, 0 otherwise. */
    public int m_230957_(CommandSourceStack source, String command) {
        String[] words = (command.startsWith("/") ? command.substring(1) : command).trim().split("\\s+");
        ServerLevel level = source.getLevel();
        if (words.length == 3 && words[0].equals("gamerule") && (words[2].equals("true") || words[2].equals("false"))) {
            source.getServer().getGameRules().set(words[1], Boolean.parseBoolean(words[2]));
            return 1;
        }
        if (words.length == 3 && words[0].equals("time") && words[1].equals("set") && level != null) {
            long time = switch (words[2]) {
                case "day" -> 1000;
                case "noon" -> 6000;
                case "night" -> 13000;
                case "midnight" -> 18000;
                // Non-numeric words throw here; Minecraft's reports a syntax error and gives 0.
                default -> Long.parseLong(words[2]);
            };
            for (ServerLevel l : source.getServer().m_129785_()) l.setDayTime(time);
            return 1;
        }
        if (words.length >= 1 && words[0].equals("weather")) return 1;
        return 0;
    }
}
