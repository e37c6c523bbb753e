// Stand-in for Requirement: only what the mod calls.
package me.shedaniel.clothconfig2.api;

public interface Requirement {
}
