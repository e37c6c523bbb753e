/*
 * Serves the guide's item search, station pages, recipe panels, source links and key checks from a
 * JEI runtime. CinematicJeiPlugin's runtime callbacks call available, which replaces the single
 * static instance, and the guide reaches it through current, which stays null until JEI reports a
 * runtime. Most queries build an item-stack focus with a role and hand it to JEI's recipe or
 * category lookups. Station queries first narrow the categories to those with the station as
 * catalyst, minus the data-page namespaces. Station outputs are cached per item for the life of
 * the instance, and recipe panels are wrapped in JeiStationRecipe objects that build their JEI
 * layout lazily.
 */
package dev.elvovan.cinematic.client.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import dev.elvovan.cinematic.client.guide.RecipeViewer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IIngredientVisibility;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The guide's recipe backend over JEI's runtime.
 */
public final class JeiRecipeViewer implements RecipeViewer {
    /** JEResources source pages worth linking, in display order. */
    private static final List<ResourceLocation> SOURCE_TYPES = List.of(
            new ResourceLocation("jeresources", "worldgen"),
            new ResourceLocation("jeresources", "mob"),
            new ResourceLocation("jeresources", "plant"),
            new ResourceLocation("jeresources", "dungeon"),
            new ResourceLocation("jeresources", "villager"),
            new ResourceLocation("jeresources", "enchantment"));

    /**
     * Looked up by professionPage; when no recipe type with this id is registered, professionPage
     * returns null.
     */
    private static final ResourceLocation PROFESSIONS =
            new ResourceLocation("justenoughprofessions", "professions");

    /** Namespaces whose "recipes" are data pages, never crafting at a station. */
    private static final List<String> NOT_STATION_RECIPES =
            List.of("jeresources", "justenoughprofessions");

    /** Cap for station-output scans. */
    private static final int MAX_OUTPUTS = 4_000;

    /**
     * Single shared viewer, rebuilt or cleared only through available.
     */
    @Nullable
    private static JeiRecipeViewer instance;

    /** Bound by {@link #available}; null whenever JEI is not running. */
    @Nullable
    public static RecipeViewer current() {
        return instance;
    }

    /**
     * Adopted when JEI announces its runtime, dropped when it packs up.
     */
    static void available(@Nullable IJeiRuntime runtime) {
        // Every runtime announcement makes a new viewer, so the previous instance's outputs cache
        // is discarded along with it.
        instance = runtime == null ? null : new JeiRecipeViewer(runtime);
    }

    /**
     * Runtime handed in by available; every lookup, focus and GUI call below goes through it.
     */
    private final IJeiRuntime jei;
    /**
     * Cache for stationOutputs, keyed by item alone, so two stations with the same item but
     * different stack data share one entry. It is never cleared, only dropped with the instance.
     */
    private final Map<Item, List<ItemStack>> outputs = new HashMap<>();

    /**
     * Private so instances come only from available.
     */
    private JeiRecipeViewer(IJeiRuntime jei) {
        this.jei = jei;
    }

    /**
     * Fetched from the runtime on each call rather than stored.
     */
    private IRecipeManager recipes() {
        return jei.getRecipeManager();
    }

    /**
     * Shared builder for every item focus here; the role decides whether JEI treats the stack as
     * output, input or catalyst.
     */
    private IFocus<ItemStack> focus(RecipeIngredientRole role, ItemStack stack) {
        return jei.getJeiHelpers().getFocusFactory()
                .createFocus(role, VanillaTypes.ITEM_STACK, stack);
    }

    /** The categories for a station -- its recipes, JER pages elsewhere. */
    private List<IRecipeCategory<?>> stationCategories(ItemStack station) {
        // Categories come from a lookup limited to the station as catalyst, and any whose recipe
        // type uid gives an m_135827_ value listed in NOT_STATION_RECIPES is dropped.
        return recipes().createRecipeCategoryLookup()
                .limitFocus(List.of(focus(RecipeIngredientRole.CATALYST, station)))
                .get()
                .filter(category -> !NOT_STATION_RECIPES
                        .contains(category.getRecipeType().getUid().m_135827_()))
                .toList();
    }

    @Override
    public List<ItemStack> search(String query, int limit) {
        // Two forms of the query are made: for "  Iron Ingot " q is "iron ingot" and id is
        // "iron_ingot", the latter matched against the registry string.
        String q = query.strip().toLowerCase(Locale.ROOT);
        String id = q.replace(' ', '_');
        List<ItemStack> found = new ArrayList<>();
        // A blank query returns an empty list before any ingredient is scanned.
        if (q.isEmpty()) {
            return found;
        }
        IIngredientVisibility visibility = jei.getJeiHelpers().getIngredientVisibility();
        for (ItemStack stack : jei.getIngredientManager().getAllItemStacks()) {
            // Ingredients JEI reports as not visible are skipped, so hidden items never appear in
            // results.
            if (!visibility.isIngredientVisible(VanillaTypes.ITEM_STACK, stack)) {
                continue;
            }
            boolean match = stack.m_41786_().getString().toLowerCase(Locale.ROOT).contains(q)
                    || BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().contains(id);
            if (match) {
                found.add(stack);
                // The size check runs only after an add, so a limit of zero or less still returns
                // the first match.
                if (found.size() >= limit) {
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public List<ItemStack> stationOutputs(ItemStack station) {
        // Computed once per item, then served from the cache until the viewer is replaced.
        return outputs.computeIfAbsent(station.m_41720_(), item -> {
            List<ItemStack> made = new ArrayList<>();
            for (IRecipeCategory<?> category : stationCategories(station)) {
                collectOutputs(category, made);
            }
            // Sorted by the m_41786_ string so the order does not depend on category or recipe
            // order.
            made.sort(Comparator.comparing(stack -> stack.m_41786_().getString()));
            // The cached list is unmodifiable, so callers cannot alter the shared entry.
            return List.copyOf(made);
        });
    }

    private <T> void collectOutputs(IRecipeCategory<T> category, List<ItemStack> made) {
        // When f_91073_ is null, vanilla recipes take the layout path below instead of the direct
        // result.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        IFocusGroup none = jei.getJeiHelpers().getFocusFactory().getEmptyFocusGroup();
        recipes().createRecipeLookup(category.getRecipeType()).get().forEach(recipe -> {
            // Checked before each recipe, so once the shared list holds 4,000 stacks every later
            // recipe in this and later categories adds nothing.
            if (made.size() >= MAX_OUTPUTS) {
                return;
            }
            // Vanilla recipes report their result directly, without building a layout.
            if (recipe instanceof net.minecraft.world.item.crafting.Recipe<?> vanilla && level != null) {
                addOutput(made, vanilla.m_8043_(level.m_9598_()));
                return;
            }
            // Non-Recipe records (other mods' recipe types) keep the generic path.
            recipes().createRecipeLayoutDrawable(category, recipe, none).ifPresent(layout -> {
                for (IRecipeSlotView slot : layout.getRecipeSlotsView()
                        .getSlotViews(RecipeIngredientRole.OUTPUT)) {
                    slot.getItemStacks().forEach(stack -> addOutput(made, stack));
                }
            });
        });
    }

    private static void addOutput(List<ItemStack> made, ItemStack stack) {
        // Stacks for which m_41619_ is true are skipped, as are ones that m_150942_ pairs with a
        // stack already listed. The scan covers the whole list, so its cost grows with the list,
        // which MAX_OUTPUTS bounds.
        if (!stack.m_41619_() && made.stream().noneMatch(m -> ItemStack.m_150942_(m, stack))) {
            // A copy sized to one is stored, so differing recipe counts do not create separate
            // entries.
            made.add(stack.m_255036_(1));
        }
    }

    @Override
    public List<StationRecipe> stationRecipes(ItemStack station, ItemStack output) {
        // The output focus is shared by every category searched and carried into each
        // JeiStationRecipe for its layout and its open action.
        IFocus<ItemStack> made = focus(RecipeIngredientRole.OUTPUT, output);
        List<StationRecipe> found = new ArrayList<>();
        for (IRecipeCategory<?> category : stationCategories(station)) {
            collectRecipes(category, made, found);
        }
        return found;
    }

    private <T> void collectRecipes(IRecipeCategory<T> category, IFocus<ItemStack> made,
            List<StationRecipe> found) {
        // The focus group is what later layouts are built against, so the focused output is
        // highlighted when a panel draws.
        IFocusGroup focuses = jei.getJeiHelpers().getFocusFactory().createFocusGroup(List.of(made));
        recipes().createRecipeLookup(category.getRecipeType())
                .limitFocus(List.of(made))
                .get()
                .forEach(recipe -> found.add(new JeiStationRecipe<>(category, recipe, made, focuses)));
    }

    @Override
    public void showHowToGet(ItemStack stack) {
        jei.getRecipesGui().show(focus(RecipeIngredientRole.OUTPUT, stack));
    }

    @Override
    public void showUses(ItemStack stack) {
        jei.getRecipesGui().show(focus(RecipeIngredientRole.INPUT, stack));
    }

    @Override
    public List<SourcePage> sources(ItemStack stack) {
        IFocus<ItemStack> made = focus(RecipeIngredientRole.OUTPUT, stack);
        List<SourcePage> pages = new ArrayList<>();
        // Pages keep SOURCE_TYPES order; ids with no registered recipe type are skipped.
        for (ResourceLocation id : SOURCE_TYPES) {
            recipes().getRecipeType(id)
                    .ifPresent(type -> sourcePage(type, made).ifPresent(pages::add));
        }
        return pages;
    }

    private <T> Optional<SourcePage> sourcePage(RecipeType<T> type, IFocus<ItemStack> made) {
        IRecipeCategory<T> category = recipes().getRecipeCategory(type);
        List<T> entries = recipes().createRecipeLookup(type)
                .limitFocus(List.of(made))
                .get()
                .toList();
        // Categories with no entry for the stack yield no page, so the result holds only pages
        // with something to show.
        if (entries.isEmpty()) {
            return Optional.empty();
        }
        // A page carries the category title, entry count, an action reopening JEI on exactly these
        // entries, and a drawer for the category icon.
        return Optional.of(new SourcePage(category.getTitle(), entries.size(),
                () -> jei.getRecipesGui().showRecipes(category, entries, List.of(made)),
                (graphics, x, y) -> category.getIcon().draw(graphics, x, y)));
    }

    @Override
    @Nullable
    public Runnable professionPage(ItemStack station) {
        return recipes().getRecipeType(PROFESSIONS)
                .map(type -> professionPage(type, station))
                .orElse(null);
    }

    @Nullable
    private <T> Runnable professionPage(RecipeType<T> type, ItemStack station) {
        IRecipeCategory<T> category = recipes().getRecipeCategory(type);
        // Roles are tried in order output, input, catalyst; the first with any entries wins, so a
        // station listed as output never falls through to input.
        for (RecipeIngredientRole role : new RecipeIngredientRole[] {
                RecipeIngredientRole.OUTPUT, RecipeIngredientRole.INPUT, RecipeIngredientRole.CATALYST }) {
            IFocus<ItemStack> block = focus(role, station);
            List<T> entries = recipes().createRecipeLookup(type).limitFocus(List.of(block)).get().toList();
            if (!entries.isEmpty()) {
                return () -> jei.getRecipesGui().showRecipes(category, entries, List.of(block));
            }
        }
        // Null when no role finds an entry, as when the type is missing.
        return null;
    }

    @Override
    public boolean isShowRecipeKey(int key, int scanCode) {
        // Matches the raw key and scan code against JEI's show-recipe mapping, honouring whether
        // that mapping is active.
        return jei.getKeyMappings().getShowRecipe().isActiveAndMatches(InputConstants.m_84827_(key, scanCode));
    }

    @Override
    public Component keyNames() {
        // For display beside the guide: the show-recipe key, " / ", then the show-uses key, in the
        // player's language.
        return Component.m_237119_()
                .m_7220_(jei.getKeyMappings().getShowRecipe().getTranslatedKeyMessage())
                .m_130946_(" / ")
                .m_7220_(jei.getKeyMappings().getShowUses().getTranslatedKeyMessage());
    }

    @Override
    public boolean isShowUsesKey(int key, int scanCode) {
        return jei.getKeyMappings().getShowUses().isActiveAndMatches(InputConstants.m_84827_(key, scanCode));
    }

    /**
     * One station recipe as JEI draws it: its layout is built once, lazily,
     * against the focused output.
     */
    private final class JeiStationRecipe<T> implements StationRecipe {
        /**
         * Fields are fixed at creation; only layout and tried change, and only inside layout().
         */
        private final IRecipeCategory<T> category;
        private final T recipe;
        private final IFocus<ItemStack> made;
        private final IFocusGroup focuses;
        @Nullable
        private IRecipeLayoutDrawable<T> layout;
        /**
         * Marks the build as attempted, so a failed build (null layout) is not retried on every
         * call.
         */
        private boolean tried;

        JeiStationRecipe(IRecipeCategory<T> category, T recipe, IFocus<ItemStack> made,
                IFocusGroup focuses) {
            this.category = category;
            this.recipe = recipe;
            this.made = made;
            this.focuses = focuses;
        }

        @Nullable
        private IRecipeLayoutDrawable<T> layout() {
            // The first call from inputs, width, height or draw builds the layout; later calls
            // reuse it or its null.
            if (!tried) {
                tried = true;
                layout = recipes().createRecipeLayoutDrawable(category, recipe, focuses).orElse(null);
            }
            return layout;
        }

        @Override
        public Component category() {
            return category.getTitle();
        }

        @Override
        @Nullable
        public ResourceLocation recipeId() {
            // Vanilla recipes carry their own id; anything else asks the category.
            if (recipe instanceof net.minecraft.world.item.crafting.Recipe<?> vanilla) {
                // Vanilla recipes return their own m_6423_ value; other types ask the category,
                // which may return null.
                return vanilla.m_6423_();
            }
            return category.getRegistryName(recipe);
        }

        @Override
        public List<ItemStack> inputs() {
            IRecipeLayoutDrawable<T> drawn = layout();
            if (drawn == null) {
                return List.of();
            }
            List<ItemStack> inputs = new ArrayList<>();
            for (IRecipeSlotView slot : drawn.getRecipeSlotsView().getSlotViews(RecipeIngredientRole.INPUT)) {
                // One entry per input slot, with ItemStack.f_41583_ for a slot showing no stack,
                // so list positions stay aligned with slots.
                inputs.add(slot.getItemStacks().findFirst().orElse(ItemStack.f_41583_));
            }
            return inputs;
        }

        @Override
        public int width() {
            IRecipeLayoutDrawable<T> drawn = layout();
            // Without a layout, the category's declared size stands in, so callers can still
            // reserve space for a panel that draws nothing.
            return drawn == null ? category.getWidth() : drawn.getRect().m_110090_();
        }

        @Override
        public int height() {
            IRecipeLayoutDrawable<T> drawn = layout();
            return drawn == null ? category.getHeight() : drawn.getRect().m_110091_();
        }

        @Override
        public void draw(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
            IRecipeLayoutDrawable<T> drawn = layout();
            if (drawn == null) {
                return;
            }
            // Position is set just before each draw, so one layout can be drawn wherever the
            // caller places it.
            drawn.setPosition(x, y);
            drawn.drawRecipe(graphics, mouseX, mouseY);
        }

        @Override
        public void open() {
            // Opens JEI on this one recipe, focused on the output it was found for.
            jei.getRecipesGui().showRecipes(category, List.of(recipe), List.of(made));
        }
    }
}
