// Stand-in for ConfigCategory: only what the mod calls.
package me.shedaniel.clothconfig2.api;

public interface ConfigCategory {
}
