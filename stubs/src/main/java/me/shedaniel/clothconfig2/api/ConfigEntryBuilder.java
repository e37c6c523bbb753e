// Stand-in for ConfigEntryBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.api;

public class ConfigEntryBuilder {
}
