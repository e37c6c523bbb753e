// Stand-in for ConfigBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.api;

public interface ConfigBuilder {
}
