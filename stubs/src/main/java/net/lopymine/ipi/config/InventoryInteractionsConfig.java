// Stand-in for InventoryInteractionsConfig: only what the mod calls.
package net.lopymine.ipi.config;

public class InventoryInteractionsConfig {
}
