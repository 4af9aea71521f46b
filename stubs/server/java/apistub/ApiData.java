/*
 * Stand-in for the recipe API server, used by the tests and the start command.
 */
package apistub;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the recipe API server used by tests and the start command: the data it serves,
 * read with Gson from the JSON files in {@code stubs/server/data}.
 */
final class ApiData {

  /** Image paths in the data are relative to this; the app rewrites the host to the server. */
  static final String IMAGE_BASE = "https://api.cookbook.example/1.2/image/";

  static final class Category {
    long id;
    String name;
    String image;
    List<Category> children;
    transient Category parent;
  }

  static final class Chef {
    long id;
    String name;
    String image;
    String description;
  }

  static final class RecipeIngredient {
    long id;
    String us;
    String metric;
    /** A quantity without units ("to taste"); then us and metric may be absent. */
    String q;
  }

  static final class DirectionGroup {
    String group;
    List<String> steps;
  }

  static final class Recipe {
    long id;
    String title;
    String description;
    String servings;
    long chef;
    List<Long> categories;
    long prepare;
    long cooking;
    String published;
    boolean super_easy;
    boolean web;
    String youtube;
    /** calories, protein, fat, carbohydrates, sodium, fiber, cholesterol. */
    double[] nutrition;
    List<RecipeIngredient> ingredients;
    List<DirectionGroup> directions;

    long totalTime() {
      return prepare + cooking;
    }
  }

  static final class Tip {
    long id;
    String title;
    String text;
  }

  static final class Ingredient {
    long id;
    String name;
    String product;
    List<Tip> tips;
  }

  static final class HotPick {
    long recipe_id;
    int days_ago;
  }

  static final class BlogPost {
    String title;
    String url;
    /** ISO-8601 instant, e.g. 2026-02-10T09:00:00Z. */
    String date;
  }

  private static final class RecipeFile {
    List<Chef> chefs;
    List<Recipe> recipes;
  }

  final List<Category> level1;
  final Map<Long, Category> level2 = new LinkedHashMap<Long, Category>();
  final Map<Long, Chef> chefs = new LinkedHashMap<Long, Chef>();
  final Map<Long, Recipe> recipes = new LinkedHashMap<Long, Recipe>();
  final Map<Long, Ingredient> ingredients = new LinkedHashMap<Long, Ingredient>();
  final List<HotPick> hotPicks;
  final List<BlogPost> blog;

  private ApiData(File dir) throws IOException {
    Gson gson = new Gson();
    level1 = read(gson, new File(dir, "categories.json"), Category[].class);
    for (Category c1 : level1) {
      for (Category c2 : c1.children) {
        c2.parent = c1;
        level2.put(c2.id, c2);
      }
    }
    RecipeFile rf = gson.fromJson(text(new File(dir, "recipes.json")), RecipeFile.class);
    for (Chef c : rf.chefs) {
      chefs.put(c.id, c);
    }
    for (Recipe r : rf.recipes) {
      recipes.put(r.id, r);
    }
    for (Ingredient i : read(gson, new File(dir, "ingredients.json"), Ingredient[].class)) {
      ingredients.put(i.id, i);
    }
    hotPicks = read(gson, new File(dir, "hotpicks.json"), HotPick[].class);
    blog = read(gson, new File(dir, "blog.json"), BlogPost[].class);
  }

  /** Loads every data file from {@code dir}. */
  static ApiData load(File dir) throws IOException {
    return new ApiData(dir);
  }

  private static <T> List<T> read(Gson gson, File f, Class<T[]> type) throws IOException {
    T[] arr = gson.fromJson(text(f), (Type) type);
    List<T> list = new ArrayList<T>();
    Collections.addAll(list, arr);
    return Collections.unmodifiableList(list);
  }

  private static String text(File f) throws IOException {
    StringBuilder sb = new StringBuilder();
    Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
    try {
      char[] buf = new char[4096];
      int n;
      while ((n = r.read(buf)) > 0) {
        sb.append(buf, 0, n);
      }
    } finally {
      r.close();
    }
    return sb.toString();
  }
}
