/*
 * Stand-in for the recipe API server, used by the tests and the start command.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the recipe API server used by tests and the start command: builds the JSON
 * answers of the content paths from {@link ApiData}.
 */
final class ApiResponses {

  static final int SEARCH_PAGE_SIZE = 5;
  static final int CATEGORY_PICKS_COUNT = 3;
  static final int CATEGORY_PICKS_RECIPES = 10;
  static final int TOP_HOT_PICKS_DAYS = 7;

  private static final DateTimeFormatter PICK_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
  private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

  private static final Comparator<ApiData.Recipe> NEWEST_FIRST = new Comparator<ApiData.Recipe>() {
    @Override
    public int compare(ApiData.Recipe a, ApiData.Recipe b) {
      int c = b.published.compareTo(a.published);
      return c != 0 ? c : Long.compare(a.id, b.id);
    }
  };

  private static final Comparator<ApiData.Recipe> SHORTEST_FIRST = new Comparator<ApiData.Recipe>() {
    @Override
    public int compare(ApiData.Recipe a, ApiData.Recipe b) {
      int c = Long.compare(a.totalTime(), b.totalTime());
      return c != 0 ? c : Long.compare(a.id, b.id);
    }
  };

  private final ApiData data;

  ApiResponses(ApiData data) {
    this.data = data;
  }

  static JsonObject header(String status) {
    JsonObject h = new JsonObject();
    h.addProperty("status", status);
    h.addProperty("version", "1.2");
    return h;
  }

  static JsonObject withHeader(JsonObject header, Object results) {
    JsonObject o = new JsonObject();
    o.add("header", header);
    if (results instanceof JsonObject || results instanceof JsonArray) {
      o.add("results", (com.google.gson.JsonElement) results);
    } else if (results != null) {
      o.addProperty("results", results.toString());
    }
    return o;
  }

  /** An answer with HTTP 200 whose header says "400": the asked item does not exist. */
  static JsonObject notFound(String message) {
    JsonObject h = header("400");
    h.addProperty("message", message);
    return withHeader(h, null);
  }

  // ---- shared item shapes ----

  private static String image(String relative) {
    return ApiData.IMAGE_BASE + relative;
  }

  private static String foodImage(ApiData.Recipe r) {
    return image("recipe/" + r.id + "_food_original.jpg");
  }

  private JsonArray categoryList(ApiData.Recipe r) {
    JsonArray a = new JsonArray();
    for (Long id : r.categories) {
      ApiData.Category c2 = data.level2.get(id);
      if (c2 == null) {
        continue;
      }
      JsonObject o = new JsonObject();
      o.addProperty("category_level1_id", c2.parent.id);
      o.addProperty("category_level1_name", c2.parent.name);
      o.addProperty("category_level2_id", c2.id);
      o.addProperty("category_level2_name", c2.name);
      a.add(o);
    }
    return a;
  }

  /** CategoryPicksItemType: the listing fields without categories. */
  private JsonObject listingItem(ApiData.Recipe r) {
    ApiData.Chef chef = data.chefs.get(r.chef);
    JsonObject o = new JsonObject();
    o.addProperty("recipe_id", r.id);
    o.addProperty("recipe_title", r.title);
    o.addProperty("food_image_path", foodImage(r));
    o.addProperty("chef_id", r.chef);
    if (chef != null) {
      o.addProperty("chef_nick_name", chef.name);
      o.addProperty("chef_image_path", image(chef.image));
    }
    o.addProperty("total_ingredient_num", r.ingredients.size());
    o.addProperty("total_time", r.totalTime());
    o.addProperty("super_easy_icon_flag", r.super_easy);
    o.addProperty("video_icon_flag", r.youtube != null);
    return o;
  }

  /** RecipeListType. */
  private JsonObject recipeListItem(ApiData.Recipe r) {
    JsonObject o = listingItem(r);
    o.add("category_list", categoryList(r));
    return o;
  }

  private JsonArray recipeList(List<ApiData.Recipe> recipes) {
    JsonArray a = new JsonArray();
    for (ApiData.Recipe r : recipes) {
      a.add(recipeListItem(r));
    }
    return a;
  }

  // ---- hot picks ----

  private static final class Pick {
    final LocalDate date;
    final ApiData.Recipe recipe;

    Pick(LocalDate date, ApiData.Recipe recipe) {
      this.date = date;
      this.recipe = recipe;
    }
  }

  /** Hot picks dated from {@code from} to {@code to} (inclusive), oldest first. */
  private List<Pick> picks(LocalDate today, LocalDate from, LocalDate to) {
    List<Pick> list = new ArrayList<Pick>();
    for (ApiData.HotPick hp : data.hotPicks) {
      ApiData.Recipe r = data.recipes.get(hp.recipe_id);
      LocalDate d = today.minusDays(hp.days_ago);
      if (r != null && !d.isBefore(from) && !d.isAfter(to)) {
        list.add(new Pick(d, r));
      }
    }
    Collections.sort(list, new Comparator<Pick>() {
      @Override
      public int compare(Pick a, Pick b) {
        return a.date.compareTo(b.date);
      }
    });
    return list;
  }

  private JsonObject hotPickItem(Pick p) {
    JsonObject o = recipeListItem(p.recipe);
    o.addProperty("picks_setting_date", p.date.format(PICK_DATE));
    return o;
  }

  // ---- paths ----

  /** top/contents/ */
  JsonObject topContents(LocalDate today) {
    JsonObject res = new JsonObject();

    List<Pick> week = picks(today, today.minusDays(TOP_HOT_PICKS_DAYS - 1), today);
    Collections.reverse(week);
    JsonArray hot = new JsonArray();
    for (Pick p : week) {
      hot.add(hotPickItem(p));
    }
    res.add("hot_picks_list", hot);

    JsonArray lv1 = new JsonArray();
    for (ApiData.Category c1 : data.level1) {
      JsonObject o = new JsonObject();
      o.addProperty("category_level1_id", c1.id);
      o.addProperty("category_level1_name", c1.name);
      o.addProperty("category_level1_image_path", image(c1.image));
      lv1.add(o);
    }
    res.add("category_level1_list", lv1);

    // The level-2 categories holding the most recipes (ties: lower id first).
    List<ApiData.Category> lv2 = new ArrayList<ApiData.Category>(data.level2.values());
    Collections.sort(lv2, new Comparator<ApiData.Category>() {
      @Override
      public int compare(ApiData.Category a, ApiData.Category b) {
        int c = Integer.compare(recipesIn(b.id).size(), recipesIn(a.id).size());
        return c != 0 ? c : Long.compare(a.id, b.id);
      }
    });
    JsonArray picks = new JsonArray();
    for (ApiData.Category c2 : lv2.subList(0, Math.min(CATEGORY_PICKS_COUNT, lv2.size()))) {
      JsonObject o = new JsonObject();
      o.addProperty("category_level2_id", c2.id);
      o.addProperty("category_level2_name", c2.name);
      JsonArray rl = new JsonArray();
      List<ApiData.Recipe> in = recipesIn(c2.id);
      Collections.sort(in, NEWEST_FIRST);
      for (ApiData.Recipe r : in.subList(0, Math.min(CATEGORY_PICKS_RECIPES, in.size()))) {
        rl.add(listingItem(r));
      }
      o.add("recipe_list", rl);
      picks.add(o);
    }
    res.add("category_picks_list", picks);
    return withHeader(header("200"), res);
  }

  private List<ApiData.Recipe> recipesIn(long level2Id) {
    List<ApiData.Recipe> list = new ArrayList<ApiData.Recipe>();
    for (ApiData.Recipe r : data.recipes.values()) {
      if (r.categories.contains(level2Id)) {
        list.add(r);
      }
    }
    return list;
  }

  /** category/list/ */
  JsonObject categoryList(Long level1Id) {
    JsonArray lv1 = new JsonArray();
    for (ApiData.Category c1 : data.level1) {
      if (level1Id != null && c1.id != level1Id) {
        continue;
      }
      JsonObject o = new JsonObject();
      o.addProperty("category_level1_id", c1.id);
      o.addProperty("category_level1_name", c1.name);
      o.addProperty("category_level1_image_path", image(c1.image));
      JsonArray lv2 = new JsonArray();
      for (ApiData.Category c2 : c1.children) {
        lv2.add(level2Item(c2, recipesIn(c2.id).size()));
      }
      o.add("category_level2_list", lv2);
      lv1.add(o);
    }
    JsonObject res = new JsonObject();
    res.add("category_level1_list", lv1);
    return withHeader(header("200"), res);
  }

  private static JsonObject level2Item(ApiData.Category c2, long count) {
    JsonObject o = new JsonObject();
    o.addProperty("category_level2_id", c2.id);
    o.addProperty("category_level2_name", c2.name);
    o.addProperty("category_level2_image_path", image(c2.image));
    o.addProperty("category_level2_count", count);
    return o;
  }

  /** pickup/recipe/: months given as yyyyMM; a missing start means the end month alone. */
  JsonObject hotPicksCalendar(LocalDate today, String startMonth, String endMonth) {
    YearMonth start;
    YearMonth end;
    try {
      String s = startMonth != null && !startMonth.isEmpty() ? startMonth : endMonth;
      String e = endMonth != null && !endMonth.isEmpty() ? endMonth : startMonth;
      start = YearMonth.parse(s, MONTH);
      end = YearMonth.parse(e, MONTH);
    } catch (RuntimeException ex) {
      return notFound("start_date/end_date must be yyyyMM");
    }
    JsonArray a = new JsonArray();
    for (Pick p : picks(today, start.atDay(1), end.atEndOfMonth())) {
      a.add(hotPickItem(p));
    }
    return withHeader(header("200"), a);
  }

  private static boolean matches(ApiData.Recipe r, String lowerKeyword, ApiData data) {
    if (lowerKeyword.isEmpty()) {
      return true;
    }
    if (r.title.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
      return true;
    }
    String desc = r.description.replaceAll("<[^>]*>", "");
    if (desc.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
      return true;
    }
    for (ApiData.RecipeIngredient ri : r.ingredients) {
      ApiData.Ingredient i = data.ingredients.get(ri.id);
      if (i != null && i.name.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
        return true;
      }
    }
    return false;
  }

  /** search/recipe/: order 2 = shortest total time first, otherwise newest first. */
  JsonObject search(String keyword, Long level1Id, Long level2Id, int page, int order) {
    String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
    List<ApiData.Recipe> byKeyword = new ArrayList<ApiData.Recipe>();
    for (ApiData.Recipe r : data.recipes.values()) {
      if (matches(r, kw, data)) {
        byKeyword.add(r);
      }
    }

    // Filter counts: keyword hits per category, whatever category is asked for.
    JsonArray filter = new JsonArray();
    for (ApiData.Category c1 : data.level1) {
      Set<Long> inLevel1 = new LinkedHashSet<Long>();
      JsonArray lv2 = new JsonArray();
      for (ApiData.Category c2 : c1.children) {
        long n = 0;
        for (ApiData.Recipe r : byKeyword) {
          if (r.categories.contains(c2.id)) {
            n++;
            inLevel1.add(r.id);
          }
        }
        lv2.add(level2Item(c2, n));
      }
      JsonObject o = new JsonObject();
      o.addProperty("category_level1_id", c1.id);
      o.addProperty("category_level1_name", c1.name);
      o.addProperty("category_level1_count", inLevel1.size());
      o.add("category_level2_list", lv2);
      filter.add(o);
    }

    List<ApiData.Recipe> hits = new ArrayList<ApiData.Recipe>();
    for (ApiData.Recipe r : byKeyword) {
      if (inCategory(r, level1Id, level2Id)) {
        hits.add(r);
      }
    }
    Collections.sort(hits, order == 2 ? SHORTEST_FIRST : NEWEST_FIRST);

    int pageNo = Math.max(page, 1);
    int allPages = (hits.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE;
    int from = Math.min((pageNo - 1) * SEARCH_PAGE_SIZE, hits.size());
    int to = Math.min(from + SEARCH_PAGE_SIZE, hits.size());

    JsonObject h = header("200");
    h.addProperty("hits", hits.size());
    h.addProperty("page", pageNo);
    h.addProperty("all_page_count", allPages);
    JsonObject res = new JsonObject();
    res.add("category_filter", filter);
    if (!hits.isEmpty()) { // the app reads a missing list as "nothing found"
      res.add("recipe_list", recipeList(hits.subList(from, to)));
    }
    return withHeader(h, res);
  }

  private boolean inCategory(ApiData.Recipe r, Long level1Id, Long level2Id) {
    if (level2Id != null) {
      return r.categories.contains(level2Id);
    }
    if (level1Id != null) {
      for (Long id : r.categories) {
        ApiData.Category c2 = data.level2.get(id);
        if (c2 != null && c2.parent.id == level1Id) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /** recipe/detail/ */
  JsonObject detail(Long recipeId) {
    ApiData.Recipe r = recipeId == null ? null : data.recipes.get(recipeId);
    if (r == null) {
      return notFound("recipe not found");
    }
    ApiData.Chef chef = data.chefs.get(r.chef);
    JsonObject rec = new JsonObject();
    rec.addProperty("recipe_id", r.id);
    rec.addProperty("recipe_title", r.title);
    rec.addProperty("recipe_description", r.description);
    rec.addProperty("main_ingredients_image_path", image("recipe/" + r.id + "_ingredients_original.jpg"));
    rec.addProperty("food_image_path", foodImage(r));
    rec.addProperty("youtube_id", r.youtube);
    rec.addProperty("chef_id", r.chef);
    if (chef != null) {
      rec.addProperty("chef_nick_name", chef.name);
      rec.addProperty("chef_image_path", image(chef.image));
      rec.addProperty("chef_description", chef.description);
    }
    rec.addProperty("servings", r.servings);
    rec.addProperty("prepare_time", r.prepare);
    rec.addProperty("cooking_time", r.cooking);
    rec.addProperty("total_time", r.totalTime());
    rec.addProperty("total_ingredient_num", r.ingredients.size());
    rec.addProperty("recipe_publish_date", r.published);
    String[] nutrients = {"calories", "protein", "fat", "carbohydrates", "sodium", "fiber", "cholesterol"};
    for (int i = 0; i < nutrients.length && r.nutrition != null && i < r.nutrition.length; i++) {
      rec.addProperty(nutrients[i], r.nutrition[i]);
    }
    rec.addProperty("super_easy_icon_flag", r.super_easy);
    rec.addProperty("video_icon_flag", r.youtube != null);
    rec.addProperty("web_display_flag", r.web);

    JsonArray ingredients = new JsonArray();
    int n = 0;
    for (ApiData.RecipeIngredient ri : r.ingredients) {
      ApiData.Ingredient ing = data.ingredients.get(ri.id);
      JsonObject o = new JsonObject();
      o.addProperty("order_num", ++n);
      o.addProperty("ingredient_id", ri.id);
      o.addProperty("ingredient_name", ing != null ? ing.name : "");
      o.addProperty("quantity", ri.q != null ? ri.q : "");
      o.addProperty("us_quantity", ri.us != null ? ri.us : ri.q);
      o.addProperty("metric_quantity", ri.metric != null ? ri.metric : ri.q);
      ingredients.add(o);
    }

    JsonArray directions = new JsonArray();
    int g = 0;
    for (ApiData.DirectionGroup dg : r.directions) {
      g++;
      JsonArray steps = new JsonArray();
      int s = 0;
      for (String text : dg.steps) {
        s++;
        JsonObject st = new JsonObject();
        st.addProperty("order_num", s);
        st.addProperty("step_image_path", image("recipe/" + r.id + "_step_" + g + "_" + s + "_original.jpg"));
        st.addProperty("step_description", text);
        steps.add(st);
      }
      JsonObject o = new JsonObject();
      o.addProperty("group_name", dg.group);
      o.addProperty("order_num", g);
      o.add("direction_step_list", steps);
      directions.add(o);
    }

    JsonObject res = new JsonObject();
    res.add("recipe", rec);
    res.add("category_list", categoryList(r));
    res.add("ingredient_list", ingredients);
    res.add("direction_list", directions);
    return withHeader(header("200"), res);
  }

  /** ingredient/detail/ */
  JsonObject ingredient(Long ingredientId) {
    ApiData.Ingredient ing = ingredientId == null ? null : data.ingredients.get(ingredientId);
    if (ing == null) {
      return notFound("ingredient not found");
    }
    JsonArray tips = new JsonArray();
    int n = 0;
    for (ApiData.Tip t : ing.tips) {
      JsonObject o = new JsonObject();
      o.addProperty("tips_id", t.id);
      o.addProperty("tips_title", t.title);
      o.addProperty("tips_description", t.text);
      o.addProperty("order_num", ++n);
      tips.add(o);
    }
    List<ApiData.Recipe> using = new ArrayList<ApiData.Recipe>();
    for (ApiData.Recipe r : data.recipes.values()) {
      for (ApiData.RecipeIngredient ri : r.ingredients) {
        if (ri.id == ing.id) {
          using.add(r);
          break;
        }
      }
    }
    Collections.sort(using, NEWEST_FIRST);

    JsonObject res = new JsonObject();
    res.addProperty("ingredient_id", ing.id);
    res.addProperty("ingredient_name", ing.name);
    res.addProperty("product_name", ing.product);
    res.addProperty("ingredient_image_path", image("ingredient/" + ing.id + "_original.jpg"));
    res.add("tips_list", tips);
    res.add("recipe_list", recipeList(using));
    return withHeader(header("200"), res);
  }

  /** search/favorite/: the ids the data still holds, in the order asked. */
  JsonObject favorites(List<Long> ids) {
    List<ApiData.Recipe> found = new ArrayList<ApiData.Recipe>();
    for (Long id : ids) {
      ApiData.Recipe r = data.recipes.get(id);
      if (r != null) {
        found.add(r);
      }
    }
    return withHeader(header("200"), recipeList(found));
  }
}
