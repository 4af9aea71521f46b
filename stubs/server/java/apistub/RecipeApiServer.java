/*
 * Stand-in for the recipe API server, used by the tests and the start command.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the recipe API server used by tests and the start command. It serves the paths the
 * app's request classes call under {@code http://127.0.0.1:<port>/1.2/}, from the JSON data in
 * {@code stubs/server/data}: access tokens, configuration, top contents, categories, hot picks,
 * search, recipe and ingredient detail, favorites, feedback, placeholder images and the blog feed.
 *
 * <p>Tests steer it in-process through the public fields and methods below.
 */
public final class RecipeApiServer {

  /** Seconds a token stays valid. */
  public static final long TOKEN_LIFETIME_SECONDS = 3600;

  private static final String BASE_PATH = "/1.2/";
  private static final String JSON = "application/json; charset=UTF-8";
  private static final String FEED_URL = "https://api.cookbook.example/1.2/blog/feed.xml";

  /** config/version/: previous_version_code. */
  public volatile long versionCode = 11;
  /** config/version/: previous_version_name. */
  public volatile String versionName = "1.2.2";
  /** config/version/: message (left out when null). */
  public volatile String versionMessage = null;
  /** config/app/: close_flg. */
  public volatile String closeFlg = "false";
  /** config/app/: review_flg. */
  public volatile String reviewFlg = "true";
  /** config/app/: blog.flg. */
  public volatile String blogFlg = "true";

  private final ApiData data;
  private final ApiResponses responses;
  private final HttpServer server;
  private final ExecutorService pool;
  private final Gson gson = new Gson();

  private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
  private final Map<String, Integer> forced = new ConcurrentHashMap<String, Integer>();
  private final Set<String> down = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
  private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();

  private RecipeApiServer(ApiData data, int port) throws IOException {
    this.data = data;
    this.responses = new ApiResponses(data);
    this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    final AtomicInteger n = new AtomicInteger();
    this.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "recipe-api-stub-" + n.incrementAndGet());
        t.setDaemon(true);
        return t;
      }
    });
    server.setExecutor(pool);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange ex) throws IOException {
        serve(ex);
      }
    });
  }

  /**
   * Starts the server on 127.0.0.1. Port 0 takes any free port. The data comes from
   * {@code stubs/server/data} under the directory named by the system property
   * {@code stub.data.dir}, else under the current directory.
   */
  public static RecipeApiServer start(int port) throws IOException {
    if (System.getProperty("java.awt.headless") == null) {
      System.setProperty("java.awt.headless", "true");
    }
    RecipeApiServer s = new RecipeApiServer(ApiData.load(dataDir()), port);
    s.server.start();
    return s;
  }

  private static File dataDir() {
    String base = System.getProperty("stub.data.dir");
    File dir = new File(base != null ? base : ".", "stubs/server/data");
    if (!dir.isDirectory() && base != null && new File(base, "recipes.json").isFile()) {
      dir = new File(base); // the property may name the data directory itself
    }
    return dir;
  }

  /** {@code http://127.0.0.1:<port>/1.2/} */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
  }

  public void stop() {
    server.stop(0);
    pool.shutdownNow();
  }

  /** Makes paths starting with {@code pathPrefix} (relative to /1.2/, e.g. "oauth/token/") answer {@code httpStatus}. */
  public void forceStatus(String pathPrefix, int httpStatus) {
    forced.put(pathPrefix, httpStatus);
  }

  /** Ends every forced status and every setDown. */
  public void clearForcedStatus() {
    forced.clear();
    down.clear();
  }

  /** While {@code isDown}, paths starting with {@code pathPrefix} get the connection closed without an answer. */
  public void setDown(String pathPrefix, boolean isDown) {
    if (isDown) {
      down.add(pathPrefix);
    } else {
      down.remove(pathPrefix);
    }
  }

  /** The feedback forms posted so far (fields without access_token), oldest first. */
  public List<Map<String, String>> feedbacks() {
    return Collections.unmodifiableList(new ArrayList<Map<String, String>>(feedbacks));
  }

  /** Issues a token as oauth/token/ does. */
  public String issueToken() {
    String token = UUID.randomUUID().toString();
    tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000);
    return token;
  }

  /** Every token issued so far becomes unknown. */
  public void expireAll() {
    tokens.clear();
  }

  private boolean validToken(String token) {
    if (token == null) {
      return false;
    }
    Long expiry = tokens.get(token);
    if (expiry == null) {
      return false;
    }
    if (expiry <= System.currentTimeMillis()) {
      tokens.remove(token);
      return false;
    }
    return true;
  }

  // ---- request handling ----

  private void serve(HttpExchange ex) throws IOException {
    try {
      String rawPath = ex.getRequestURI().getRawPath();
      if (!rawPath.startsWith(BASE_PATH)) {
        sendError(ex, 404, "not found");
        return;
      }
      String rel = rawPath.substring(BASE_PATH.length());
      for (String prefix : down) {
        if (rel.startsWith(prefix)) {
          ex.close(); // closes the connection: no status line is ever sent
          return;
        }
      }
      Integer status = forcedStatus(rel);
      if (status != null) {
        sendError(ex, status, messageFor(status));
        return;
      }
      route(ex, rel);
    } catch (Exception e) {
      try {
        sendError(ex, 500, "internal server error: " + e);
      } catch (IOException | RuntimeException ignored) {
        // the answer had already begun; the connection just closes
      }
    } finally {
      ex.close();
    }
  }

  private Integer forcedStatus(String rel) {
    String best = null;
    for (String prefix : forced.keySet()) {
      if (rel.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
        best = prefix;
      }
    }
    return best == null ? null : forced.get(best);
  }

  private static String messageFor(int status) {
    switch (status) {
      case 400: return "bad request";
      case 401: return "authentication error";
      case 408: return "request timeout";
      case 500: return "internal server error";
      case 503: return "service unavailable";
      default: return "error";
    }
  }

  private void route(HttpExchange ex, String rel) throws IOException {
    String path = rel.endsWith("/") ? rel.substring(0, rel.length() - 1) : rel;
    String method = ex.getRequestMethod();
    boolean post = "POST".equals(method);

    if (path.startsWith("image/") && !post) {
      sendImage(ex, rel);
      return;
    }
    if (path.equals("feedback")) {
      if (!post) {
        sendError(ex, 405, "method not allowed");
        return;
      }
      Map<String, List<String>> form = parseQuery(readBody(ex));
      if (!validToken(first(form, "access_token"))) {
        sendError(ex, 401, "authentication error");
        return;
      }
      Map<String, String> fields = new LinkedHashMap<String, String>();
      for (Map.Entry<String, List<String>> e : form.entrySet()) {
        if (!e.getKey().equals("access_token")) {
          fields.put(e.getKey(), e.getValue().get(0));
        }
      }
      feedbacks.add(Collections.unmodifiableMap(fields));
      JsonObject h = new JsonObject();
      h.addProperty("status", "201");
      h.addProperty("version", "1.2");
      sendJson(ex, ApiResponses.withHeader(h, "thank you"));
      return;
    }
    if (post) {
      sendError(ex, 405, "method not allowed");
      return;
    }

    Map<String, List<String>> q = parseQuery(ex.getRequestURI().getRawQuery());
    // Paths that need no token.
    if (path.equals("oauth/token")) {
      JsonObject res = new JsonObject();
      res.addProperty("access_token", issueToken());
      res.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
      sendJson(ex, ApiResponses.withHeader(ApiResponses.header("200"), res));
      return;
    }
    if (path.equals("config/version")) {
      JsonObject result = new JsonObject();
      result.addProperty("previous_version_code", versionCode);
      result.addProperty("previous_version_name", versionName);
      result.addProperty("message", versionMessage);
      JsonObject o = new JsonObject();
      o.add("result", result);
      sendJson(ex, o);
      return;
    }
    if (path.equals("config/app")) {
      JsonObject blog = new JsonObject();
      blog.addProperty("flg", blogFlg);
      blog.addProperty("url", FEED_URL);
      JsonObject result = new JsonObject();
      result.addProperty("review_flg", reviewFlg);
      result.addProperty("close_flg", closeFlg);
      result.add("blog", blog);
      JsonObject o = new JsonObject();
      o.add("result", result);
      sendJson(ex, o);
      return;
    }
    if (path.equals("blog/feed.xml")) {
      send(ex, 200, "application/atom+xml; charset=UTF-8", feed().getBytes(StandardCharsets.UTF_8));
      return;
    }

    boolean known = path.equals("top/contents") || path.equals("category/list") || path.equals("pickup/recipe")
        || path.equals("search/recipe") || path.equals("recipe/detail") || path.equals("ingredient/detail")
        || path.equals("search/favorite");
    if (!known) {
      sendError(ex, 404, "not found");
      return;
    }
    if (!validToken(first(q, "access_token"))) {
      sendError(ex, 401, "authentication error");
      return;
    }
    LocalDate today = LocalDate.now();
    JsonObject body;
    if (path.equals("top/contents")) {
      body = responses.topContents(today);
    } else if (path.equals("category/list")) {
      body = responses.categoryList(longParam(q, "category_level1_id"));
    } else if (path.equals("pickup/recipe")) {
      body = responses.hotPicksCalendar(today, first(q, "start_date"), first(q, "end_date"));
    } else if (path.equals("search/recipe")) {
      Long page = longParam(q, "page");
      Long order = longParam(q, "order");
      body = responses.search(first(q, "keyword"), longParam(q, "category_level1_id"),
          longParam(q, "category_level2_id"), page == null ? 1 : page.intValue(), order == null ? 1 : order.intValue());
    } else if (path.equals("recipe/detail")) {
      body = responses.detail(longParam(q, "recipe_id"));
    } else if (path.equals("ingredient/detail")) {
      body = responses.ingredient(longParam(q, "ingredient_id"));
    } else {
      List<Long> ids = new ArrayList<Long>();
      List<String> raw = q.get("recipe_id");
      if (raw != null) {
        for (String s : raw) {
          try {
            ids.add(Long.parseLong(s.trim()));
          } catch (NumberFormatException ignored) {
            // not an id: left out
          }
        }
      }
      body = responses.favorites(ids);
    }
    sendJson(ex, body);
  }

  // ---- feed and image ----

  private String feed() {
    List<ApiData.BlogPost> posts = new ArrayList<ApiData.BlogPost>(data.blog);
    Collections.sort(posts, (a, b) -> Instant.parse(b.date).compareTo(Instant.parse(a.date)));
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<feed xmlns=\"http://www.w3.org/2005/Atom\">\n");
    sb.append("  <title>Cookbook Blog</title>\n");
    sb.append("  <link rel=\"alternate\" type=\"text/html\" href=\"http://blog.cookbook.example/\"/>\n");
    sb.append("  <link rel=\"self\" type=\"application/atom+xml\" href=\"").append(FEED_URL).append("\"/>\n");
    sb.append("  <id>http://blog.cookbook.example/</id>\n");
    sb.append("  <updated>").append(posts.isEmpty() ? Instant.EPOCH.toString() : posts.get(0).date).append("</updated>\n");
    for (ApiData.BlogPost p : posts) {
      sb.append("  <entry>\n");
      sb.append("    <title>").append(xml(p.title)).append("</title>\n");
      sb.append("    <link rel=\"alternate\" type=\"text/html\" title=\"").append(xml(p.title))
          .append("\" href=\"").append(xml(p.url)).append("\"/>\n");
      sb.append("    <id>").append(xml(p.url)).append("</id>\n");
      sb.append("    <updated>").append(xml(p.date)).append("</updated>\n");
      sb.append("  </entry>\n");
    }
    sb.append("</feed>\n");
    return sb.toString();
  }

  private static String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** A 64x48 PNG of one colour taken from the path's hash. */
  private static void sendImage(HttpExchange ex, String rel) throws IOException {
    int h = rel.hashCode();
    Color c = new Color(96 + ((h >>> 16) & 0x7F), 96 + ((h >>> 8) & 0x7F), 96 + (h & 0x7F));
    BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(c);
    g.fillRect(0, 0, 64, 48);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    send(ex, 200, "image/png", out.toByteArray());
  }

  // ---- plumbing ----

  private static Map<String, List<String>> parseQuery(String raw) throws UnsupportedEncodingException {
    Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
    if (raw == null || raw.isEmpty()) {
      return map;
    }
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      List<String> list = map.get(k);
      if (list == null) {
        list = new ArrayList<String>();
        map.put(k, list);
      }
      list.add(v);
    }
    return map;
  }

  private static String first(Map<String, List<String>> q, String name) {
    List<String> v = q.get(name);
    return v == null || v.isEmpty() ? null : v.get(0);
  }

  /** The parameter as a number; null when absent, empty or not a number. */
  private static Long longParam(Map<String, List<String>> q, String name) {
    String v = first(q, name);
    if (v == null) {
      return null;
    }
    try {
      return Long.parseLong(v.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static String readBody(HttpExchange ex) throws IOException {
    InputStream in = ex.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
    send(ex, 200, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  /** HTTP {@code status} with {"header":{"status":"<status>","message":...}}. */
  private void sendError(HttpExchange ex, int status, String message) throws IOException {
    JsonObject h = new JsonObject();
    h.addProperty("status", String.valueOf(status));
    h.addProperty("message", message);
    JsonObject o = new JsonObject();
    o.add("header", h);
    send(ex, status, JSON, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    OutputStream os = ex.getResponseBody();
    os.write(body);
    os.close();
  }

  /** Runs the server alone: {@code java apistub.RecipeApiServer [port]} (default 8080). */
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    RecipeApiServer s = start(port);
    System.out.println(s.baseUrl());
  }
}
