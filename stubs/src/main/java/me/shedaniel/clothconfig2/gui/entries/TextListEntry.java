// Stand-in for TextListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

public class TextListEntry {
}
