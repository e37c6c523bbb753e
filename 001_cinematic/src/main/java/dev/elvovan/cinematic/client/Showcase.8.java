package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

public final class Showcase {
	private static final BlockPos TABLE = new BlockPos(0, -60, 2);
	private static final List<String> REPORT = new ArrayList<>();
	private static void tableRecipeLayoutScript() {
		// Checks that the recipe book follows placed items for shapeless, narrow,
		// offset and mirrored recipes, and for every table orientation.
		step(2, () -> server(p -> {
			p.m_150109_().m_6836_(8, new ItemStack(Items.f_41837_));
			p.f_36096_.m_38946_();
		}));
		step(8, () -> recipeSearch("minecraft:oak_planks"));
		step(3, () -> pointRecipe("oak_planks"));
		step(3, () -> screenClick(0));
		step(4, () -> inventoryClick(44, 0));
		step(3, () -> point(2, 2));
		step(6, () -> clickCell(2, 2, 0));
		step(8, () -> {
			// Each check step waits several ticks first so the guide has updated after the
			// preceding click.
			var book = table().recipeBook.guide;
			check("recipe shapeless follows placement",
					book.placed[8] && book.grid[0].m_43947_() && book.missingCount == 0,
					"log at bottom right");
			shot("0r7_shapeless_recipe");
		});
		step(2, () -> clickCell(2, 2, 0));
		step(6, () -> inventoryClick(44, 0));
		step(4, () -> server(p -> {
			p.m_150109_().m_6836_(8, ItemStack.f_41583_);
			p.f_36096_.m_38946_();
		}));
		step(6, () -> recipeSearch("minecraft:stick"));
		step(3, () -> pointRecipe("stick"));
		step(3, () -> screenClick(0));
		step(6, () -> {
			var book = table().recipeBook.guide;
			check("recipe narrow pattern centered",
					!book.grid[1].m_43947_() && !book.grid[4].m_43947_()
					&& book.grid[0].m_43947_(),
					"one-column pattern");
		});
		step(2, () -> inventoryClick(36, 0));
		step(3, () -> point(1, 0));
		step(6, () -> clickCell(1, 0, 1));
		step(8, () -> {
			var book = table().recipeBook.guide;
			check("recipe shaped follows offset",
					book.placed[3] && (!book.grid[0].m_43947_() || !book.grid[6].m_43947_())
					&& book.grid[1].m_43947_(),
					"pattern moved to left column");
			shot("0r8_offset_recipe");
		});
		step(2, () -> inventoryClick(36, 0));
		step(2, () -> clickCell(1, 0, 0));
		step(6, () -> inventoryClick(36, 0));
		step(3, () -> recipeSearch("minecraft:wooden_axe"));
		step(3, () -> pointRecipe("wooden_axe"));
		step(3, () -> screenClick(0));
		step(3, () -> inventoryClick(37, 0));
		step(3, () -> point(2, 0));
		step(6, () -> clickCell(2, 0, 1));
		step(8, () -> {
			var book = table().recipeBook.guide;
			check("recipe shaped follows mirror",
					book.placed[6] && book.grid[7].m_43947_() && book.grid[4].test(new ItemStack(Items.f_42647_)),
					"mirrored axe pattern");
			shot("0r9_mirrored_recipe");
		});
		step(2, () -> inventoryClick(37, 0));
		step(2, () -> clickCell(2, 0, 0));
		step(6, () -> inventoryClick(37, 0));
		step(4, () -> {
			// The offset keeps the temporary table 100 blocks along x from the scene table, so its
			// entry never replaces the real one.
			var origin = TABLE.m_7918_(100, 0, 0);
			var pickaxe = table().recipeBook.guide.entries.stream()
					.filter(entry -> entry.holder.id().equals(new ResourceLocation("wooden_pickaxe")))
					.findFirst().orElseThrow();
			// The direction order pairs with cells by index: SOUTH with 0, NORTH with 8, EAST with
			// 6, WEST with 2. Reordering either array breaks every orientation check.
			var directions = new Direction[] {Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.WEST};
			var cells = new int[] {0, 8, 6, 2};
			// The temporary entry at the offset origin is removed in finally so a failed select or
			// check leaves no stray table in the client map.
			try {
				for (int i = 0; i < directions.length; i++) {
					var table = new ClientTables.Entry();
					// One item per orientation sits in the world cell that the table's first guide
					// cell maps to, so placed[0] proves the guide resolved the rotation.
					table.items[cells[i]] = new ItemStack(Items.f_42647_);
					ClientTables.TABLES.put(origin, table);
					var placement = new TableRecipeGuide(new TableStation(origin, directions[i]));
					placement.select(pickaxe);
					check("recipe orientation " + directions[i], placement.placed[0], "world cell=" + cells[i]);
				}
			} finally {
				ClientTables.TABLES.remove(origin);
			}
		});
		step(2, () -> recipeControl(113, 194));
		step(6, () -> {
			var player = Minecraft.m_91087_().f_91074_;
			var table = ClientTables.get(TABLE);
			// Slot counts 24 planks and 12 sticks are the inventory the layout steps must give
			// back; slot 8 must be empty again after the log was added and removed.
			check("recipe layout checks restore inventory",
					(table == null || table.list().stream().allMatch(ItemStack::m_41619_)) && Hands.carried().m_41619_()
					&& player.m_150109_().m_8020_(0).m_41613_() == 24
					&& player.m_150109_().m_8020_(1).m_41613_() == 12
					&& player.m_150109_().m_8020_(8).m_41619_(),
					"planks=" + player.m_150109_().m_8020_(0).m_41613_()
					+ " sticks=" + player.m_150109_().m_8020_(1).m_41613_());
		});
	}

	private static void recipeControl(int x, int y) {
		var point = table().recipeBook.controlPoint(x, y);
		pointGui(point[0], point[1]);
		screenClick(0);
	}

	private static void recipeSearch(String query) {
		recipeControl(30, 34);
		var screen = Minecraft.m_91087_().f_91080_;
		screen.m_7933_(GLFW.GLFW_KEY_END, 0, 0);
		// 96 backspaces after END clear any earlier query up to that length before typing the new
		// one.
		for (int i = 0; i < 96; i++) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
		for (char c : query.toCharArray()) {
			// Letters also send a key press before the character event; other characters such as
			// ':' and '_' go only through the character event.
			if (c >= 'a' && c <= 'z') screen.m_7933_(GLFW.GLFW_KEY_A + c - 'a', 0, 0);
			screen.m_5534_(c, 0);
		}
		// Escape leaves the search field so later clicks reach the recipe list, not the text box.
		screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
	}

	private static void pointRecipe(String path) {
		var point = table().recipeBook.recipePoint(new ResourceLocation(path));
		check("recipe found " + path, point != null, "reference lookup");
		if (point != null) pointGui(point[0], point[1]);
	}

	private static void tableVisibilityScript() {
		// Fill the centre and beside cells, then place into the far cell behind the
		// centre cube while it fades, and check that opacity recovers afterwards.
		step(4, () -> inventoryClick(38, 0));
		step(3, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 1));
		step(3, () -> point(1, 0));
		step(6, () -> clickCell(1, 0, 1));
		step(6, () -> inventoryClick(38, 0));
		step(2, Showcase::pointAside);
		step(8, () -> { shot("05a_occlusion_solid"); checkTableOpacity("table cubes at rest", false); });
		step(2, () -> inventoryClick(40, 0));
		step(3, () -> point(0, 1));
		// Only one step after pointing, so the shot catches the cube mid-fade; the next step waits
		// six for the faded state.
		step(1, () -> shot("05b_occlusion_fading"));
		step(6, () -> { shot("05c_occlusion_clear"); checkTableOpacity("table far cell revealed", true); });
		step(2, () -> clickCell(0, 1, 1));
		step(8, () -> {
			var side = table().sideDirection();
			int front = TableGrid.worldIndex(side, 1, 1);
			// Row and column are given relative to the table side and mapped to stored world
			// indices, so the check holds for any table orientation.
			int occluded = TableGrid.worldIndex(side, 0, 1);
			int near = TableGrid.worldIndex(side, 1, 0);
			server(p -> {
				var stored = TableStore.get(p.m_284548_()).get(TABLE);
				boolean ok = stored != null
						&& stored.items.get(front).m_150930_(Items.f_42594_) && stored.items.get(front).m_41613_() == 1
						&& stored.items.get(near).m_150930_(Items.f_42594_) && stored.items.get(near).m_41613_() == 1
						&& stored.items.get(occluded).m_150930_(Items.f_42416_) && stored.items.get(occluded).m_41613_() == 1;
				check("placement behind the table cube", ok,
						"centre=" + front + " far=" + occluded + " beside=" + near + " stored=" + (stored == null ? "-" : stored.items));
			});
			shot("05d_occlusion_placed");
		});
		step(2, () -> inventoryClick(40, 0));
		step(2, Showcase::pointAside);
		step(8, () -> { shot("05e_occlusion_recovered"); checkTableOpacity("table cubes recover opacity", false); });
		step(2, () -> point(0, 1));
		step(6, () -> clickCell(0, 1, 0));
		step(6, () -> inventoryClick(40, 0));
		step(2, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 0));
		step(6, () -> inventoryClick(38, 0));
		step(2, () -> point(1, 0));
		step(6, () -> clickCell(1, 0, 0));
		step(6, () -> inventoryClick(38, 0));
		step(2, Showcase::pointAside);
	}

	private static void checkTableOpacity(String name, boolean far) {
		var station = table();
		if (station == null) {
			check(name, false, "no table scene");
			return;
		}
		var side = station.sideDirection();
		int front = TableGrid.worldIndex(side, 1, 1);
		int near = TableGrid.worldIndex(side, 1, 0);
		double frontOpacity = station.itemOpacity(front);
		double nearOpacity = station.itemOpacity(near);
		// -1 means no cell should be hovered while the cursor points aside; when far is true the
		// hover must land on the far cell.
		int expected = far ? TableGrid.worldIndex(side, 0, 1) : -1;
		// Opacity at or above 0.98 counts as opaque and below 0.6 as faded, leaving room for the
		// fade still running when the check runs.
		boolean ok = station.hoverCell == expected && nearOpacity >= 0.98
				&& (far ? frontOpacity < 0.6 : frontOpacity >= 0.98);
		check(name, ok, String.format("centre=%.3f beside=%.3f hover=%d expected=%d",
				frontOpacity, nearOpacity, station.hoverCell, expected));
	}

	private static void tableGlintVisibilityScript() {
		// An enchanted stack in the centre cell must keep its glint while the cube fades.
		step(4, () -> server(p -> {
			p.m_150109_().m_8020_(2).m_41663_(Enchantments.f_44986_, 1);
			p.f_36096_.m_38946_();
		}));
		step(8, () -> inventoryClick(38, 0));
		step(3, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 1));
		step(6, () -> inventoryClick(38, 0));
		step(2, Showcase::pointAside);
		step(8, () -> shot("05f_glint_solid"));
		step(2, () -> point(0, 1));
		step(8, () -> {
			shot("05g_glint_faded");
			checkTableOpacity("glint cube reveals the far cell", true);
			var side = table().sideDirection();
			int front = TableGrid.worldIndex(side, 1, 1);
			var entry = ClientTables.get(TABLE);
			// The glint is read from the client table entry, since that stack is what renders
			// while the cube fades.
			check("faded cube keeps its glint", entry != null && entry.items[front].m_41790_(),
					"stack=" + (entry == null ? "-" : entry.items[front]));
		});
		step(2, Showcase::pointAside);
		step(8, () -> {
			shot("05h_glint_recovered");
			checkTableOpacity("glint cube recovers opacity", false);
		});
		step(2, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 0));
		step(6, () -> inventoryClick(38, 0));
		step(6, () -> server(p -> {
			var enchanted = p.m_150109_().m_8020_(2);
			// The enchantment tag is stripped from slot 2 so the later stack count and item check
			// see plain cobblestone again, matching the start of the run.
			enchanted.m_41749_("Enchantments");
			p.f_36096_.m_38946_();
			var stored = TableStore.get(p.m_284548_()).get(TABLE);
			boolean empty = stored == null || stored.items.stream().allMatch(ItemStack::m_41619_);
			// 40 cobblestone and 5 iron in slot 4, with nothing carried, are the counts expected
			// once every placed item has returned.
			boolean ok = empty && enchanted.m_150930_(Items.f_42594_) && enchanted.m_41613_() == 40
					&& p.m_150109_().m_8020_(4).m_150930_(Items.f_42416_) && p.m_150109_().m_8020_(4).m_41613_() == 5
					&& p.f_36096_.m_142621_().m_41619_();
			check("visibility checks restore ingredients", ok,
					"tableEmpty=" + empty + " cobblestone=" + enchanted
					+ " iron=" + p.m_150109_().m_8020_(4) + " carried=" + p.f_36096_.m_142621_());
		}));
		step(8, Showcase::pointAside);
	}

	private static TableStation table() {
		return Scene.station(TableStation.class);
	}

	private static Vec3 cellPoint(int row, int column) {
		// Uses the current scene station's side, so callers must have a table scene active.
		int index = TableGrid.worldIndex(Scene.station.sideDirection(), row, column);
		// Targets the top face, one block above the table position, at the cell's offset within
		// the block.
		return new Vec3(TABLE.m_123341_() + TableGrid.cellX(index), TABLE.m_123342_() + 1.0,
				TABLE.m_123343_() + TableGrid.cellZ(index));
	}

	private static void point(int row, int column) {
		pointAt(cellPoint(row, column));
	}

	private static void clickCell(int row, int column, int button) {
		int expected = TableGrid.worldIndex(Scene.station.sideDirection(), row, column);
		var station = table();
		// A missed hover is only logged and the click still happens, so the script keeps its
		// timing and later checks show the effect.
		if (station == null || station.hoverCell != expected) {
			REPORT.add("cursor missed cell r" + row + "c" + column + ": hover="
					+ (station == null ? "-" : station.hoverCell) + " expected=" + expected);
		}
		// Press and release are both sent so the click completes before the next step.
		screenClick(button);
		screenRelease(button);
	}

	private static void clickResult() {
		var station = table();
		// Only logged; the click is sent regardless.
		if (station == null || !station.hoverResult) REPORT.add("cursor missed the result");
		screenClick(0);
	}

	private static FurnaceStation furnace() {
		return Scene.station(FurnaceStation.class);
	}

}
