/*
 * Part of the chat-server stand-in (see ChatServer): the published chat-wallpaper list, which the app's WallpaperManager
 * downloads from a fixed address that can't be reached here (the app's setting WALLPAPERS_URL points it at url()). A plain
 * HTTP server from the JDK on loopback answers the list in the form the app parses ({"wallpapers": [{name, title, url,
 * sizes {mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi}}]}) and each wallpaper's image, a small PNG of one plain colour made here.
 * It also serves the images the stand-in's other parts link to (charms, products, roles, credit bundles): imageUrl(name), a
 * small square PNG of one plain colour picked from the name (imageColour), so that different things look apart.
 */
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

public final class WallpaperState {

    /** Each wallpaper's name, title and colour (RGB). */
    private static final Object[][] WALLPAPERS = {{"sea", "Sea", 0x1565C0}, {"meadow", "Meadow", 0x2E7D32}, {"dusk", "Dusk", 0x6A1B9A}};

    private final HttpServer web;

    WallpaperState() {
        try {
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        web.createContext("/wallpapers/", this::serve);
        web.createContext("/images/", this::image);
        web.start();
    }

    /** The list's address, for the app's wallpaper setting. */
    public String url() {
        return base() + "available-wallpapers.json";
    }

    /** The address of the stand-in's image for a name (e.g. "charm7"). */
    public String imageUrl(String name) {
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/images/" + name + ".png";
    }

    /** The colour (RGB) of the image for a name. */
    public static int imageColour(String name) {
        int[] colours = {0xC62828, 0xF9A825, 0x2E7D32, 0x1565C0, 0x6A1B9A, 0xEF6C00};
        return colours[Math.floorMod(name.hashCode(), colours.length)];
    }

    void stop() {
        web.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/wallpapers/";
    }

    /** GET /wallpapers/available-wallpapers.json: the list; GET /wallpapers/<name>.png: that wallpaper's image. */
    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/wallpapers/".length());
        byte[] answer = null;
        try {
            JSONArray list = new JSONArray();
            for (Object[] wallpaper : WALLPAPERS) {
                String image = base() + wallpaper[0] + ".png";
                if (name.equals(wallpaper[0] + ".png")) answer = png((Integer) wallpaper[2], 90, 160);
                list.put(new JSONObject().put("name", wallpaper[0]).put("title", wallpaper[1]).put("url", image).put("sizes", new JSONObject()
                        .put("mdpi", image).put("hdpi", image).put("xhdpi", image).put("xxhdpi", image).put("xxxhdpi", image)));
            }
            if (name.equals("available-wallpapers.json")) answer = new JSONObject().put("wallpapers", list).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) out.write(answer);
        }
    }

    /** GET /images/<name>.png: the image for that name. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length()).replaceFirst("\\.png$", "");
        byte[] answer = png(imageColour(name), 48, 48);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A PNG of one colour. */
    private static byte[] png(int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
