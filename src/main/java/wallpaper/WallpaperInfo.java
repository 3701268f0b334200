package wallpaper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat wallpaper of the published wallpaper list: its name and title, a preview URL, the image
 * URL for each screen density, the blur it is shown with by default (-1: none) and the package
 * that must be installed to offer it (empty: none).
 */
public class WallpaperInfo {
    protected String name;
    protected String title;
    protected String url;
    protected String packageName;
    protected int defaultBlurPercent = -1;
    protected WallpaperSizes sizes;

    public static WallpaperInfo fromJson(JSONObject json) throws JSONException {
        WallpaperInfo info = new WallpaperInfo();
        info.name = json.getString("name");
        info.title = json.optString("title", info.name);
        info.url = json.getString("url");
        info.packageName = json.optString("packageName");
        info.defaultBlurPercent = json.optInt("defaultBlurPercent", -1);
        info.sizes = WallpaperSizes.fromJson(json.getJSONObject("sizes"));
        return info;
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public String getUrl() { return url; }

    public String getPackageName() { return packageName; }

    public int getDefaultBlurPercent() { return defaultBlurPercent; }

    public WallpaperSizes getSizes() { return sizes; }

    /** The image URL for each standard density. */
    public static class WallpaperSizes {
        private final String mdpiUrl, hdpiUrl, xhdpiUrl, xxhdpiUrl, xxxhdpiUrl;

        WallpaperSizes(String mdpiUrl, String hdpiUrl, String xhdpiUrl, String xxhdpiUrl, String xxxhdpiUrl) {
            this.mdpiUrl = mdpiUrl;
            this.hdpiUrl = hdpiUrl;
            this.xhdpiUrl = xhdpiUrl;
            this.xxhdpiUrl = xxhdpiUrl;
            this.xxxhdpiUrl = xxxhdpiUrl;
        }

        static WallpaperSizes fromJson(JSONObject json) throws JSONException {
            return new WallpaperSizes(json.getString("mdpi"), json.getString("hdpi"), json.getString("xhdpi"),
                    json.getString("xxhdpi"), json.getString("xxxhdpi"));
        }

        public String getMdpiUrl() { return mdpiUrl; }

        public String getHdpiUrl() { return hdpiUrl; }

        public String getXhdpiUrl() { return xhdpiUrl; }

        public String getXxhdpiUrl() { return xxhdpiUrl; }

        public String getXxxhdpiUrl() { return xxxhdpiUrl; }
    }
}
