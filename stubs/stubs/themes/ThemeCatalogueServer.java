package stubs.themes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stands in for the theme catalogue server that ThemeGridActivity reads (its base address is the
 * system property "themes.server"). Listens on 127.0.0.1 only. Protocol:
 * <ul>
 * <li>GET /themes/&lt;density&gt;/theme.json, density one of xxhdpi, xhdpid9, xhdpid1, tvdpi,
 * xhdpi, mdpi: the same catalogue for each, as
 * {"themes":[{"theme_pro":"no"|"yes","theme_image_url":"&lt;base&gt;/images/&lt;n&gt;.png",
 * "theme_title":..,"theme_owner":..,"theme_owner_more":..,"theme_parallax":true|false},..]}.
 * While setFailing(true) is in force it answers 500 instead.</li>
 * <li>GET /images/&lt;n&gt;.png, n 1..3: a 360x640 PNG with one solid shape in the theme's
 * colours.</li>
 * </ul>
 * Anything else answers 404.
 */
public class ThemeCatalogueServer {

  static final String[] DENSITIES = {"xxhdpi", "xhdpid9", "xhdpid1", "tvdpi", "xhdpi", "mdpi"};

  // One row per theme: pro, title, owner, owner link, parallax.
  static final Object[][] THEMES = {
      {"no", "Sunrise", "Ada Park", "https://profiles.example/+AdaPark", false},
      {"yes", "Forest, green", "Ben Ortiz", "https://profiles.example/+BenOrtiz", false},
      {"no", "Ocean", "Cleo Hart", "https://profiles.example/+CleoHart", true},
  };

  // Background and shape colour of each theme image.
  static final Color[][] COLOURS = {
      {new Color(0xFFF3E0), new Color(0xF57C00)},
      {new Color(0xECEFF1), new Color(0x2E7D32)},
      {new Color(0xE3F2FD), new Color(0x1565C0)},
  };

  private HttpServer server;
  private volatile boolean failing;

  /** Starts on a free port and returns it. */
  public int start() throws IOException {
    return start(0);
  }

  /** Starts on the given port (0 picks a free one) and returns the bound port. */
  public int start(int port) throws IOException {
    server = HttpServer.create(
        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    server.createContext("/themes/", this::handleCatalogue);
    server.createContext("/images/", this::handleImage);
    server.start();
    return getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** "http://127.0.0.1:PORT", the value for the "themes.server" property. */
  public String baseUrl() {
    return "http://127.0.0.1:" + getPort();
  }

  /** While true, catalogue requests answer 500. */
  public void setFailing(boolean failing) {
    this.failing = failing;
  }

  void handleCatalogue(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    boolean known = false;
    for (String density : DENSITIES) {
      if (path.equals("/themes/" + density + "/theme.json")) {
        known = true;
      }
    }
    if (!known) {
      send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    } else if (failing) {
      send(exchange, 500, "text/plain", "catalogue unavailable".getBytes(StandardCharsets.UTF_8));
    } else {
      send(exchange, 200, "application/json; charset=utf-8",
          catalogueJson().getBytes(StandardCharsets.UTF_8));
    }
  }

  String catalogueJson() {
    StringBuilder json = new StringBuilder("{\"themes\":[");
    for (int i = 0; i < THEMES.length; i++) {
      Object[] theme = THEMES[i];
      if (i > 0) {
        json.append(',');
      }
      json.append("{\"theme_pro\":\"").append(theme[0])
          .append("\",\"theme_image_url\":\"").append(baseUrl()).append("/images/")
          .append(i + 1).append(".png")
          .append("\",\"theme_title\":\"").append(theme[1])
          .append("\",\"theme_owner\":\"").append(theme[2])
          .append("\",\"theme_owner_more\":\"").append(theme[3])
          .append("\",\"theme_parallax\":").append(theme[4])
          .append('}');
    }
    return json.append("]}").toString();
  }

  void handleImage(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    for (int i = 0; i < THEMES.length; i++) {
      if (path.equals("/images/" + (i + 1) + ".png")) {
        send(exchange, 200, "image/png", imagePng(i));
        return;
      }
    }
    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
  }

  /** Plain background with one filled shape: a circle, a rectangle, then a circle again. */
  byte[] imagePng(int index) throws IOException {
    System.setProperty("java.awt.headless", "true");
    BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(COLOURS[index][0]);
    g.fillRect(0, 0, 360, 640);
    g.setColor(COLOURS[index][1]);
    if (index % 2 == 0) {
      g.fillOval(60, 200, 240, 240);
    } else {
      g.fillRect(80, 160, 200, 320);
    }
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  static void send(HttpExchange exchange, int code, String type, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length);
    OutputStream os = exchange.getResponseBody();
    os.write(body);
    os.close();
  }

  /** Runs the server on the port in args[0] (a free one without it) and prints its base URL. */
  public static void main(String[] args) throws IOException {
    ThemeCatalogueServer server = new ThemeCatalogueServer();
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.baseUrl());
  }
}
