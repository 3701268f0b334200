/*
 * Describes one image at a network URL, together with an id taken from the URL's "id" query
 * parameter, optional size, mime type and a caller-attached tag. Instances come only from create,
 * which rejects URLs that URLUtil does not treat as network URLs, and the id is recomputed from
 * the URL whenever the URL is set.
 */
package com.norverex.core.model.store;

import com.norverex.core.Log;
import android.webkit.URLUtil;

public class WebImage {

  private static final String TAG = "WebImage";
  private String imageUrl;
  private String imageId;
  private int width;
  private int height;
  private String mimeType;
  private Object tag;

  private WebImage(String url) {
    // -1 marks width and height as not yet known.
    width = -1;
    height = -1;
    setUrl(url);

    Log.v(TAG, "new WebImage created - url:" + url);
  }

  /**
   * Returns null instead of throwing when the URL is not a network URL.
   */
  public static WebImage create(String url) {
    return URLUtil.isNetworkUrl(url) ? new WebImage(url) : null;
  }

  public String getId() {
    return imageId;
  }

  public void setId(String id) {
    imageId = id;
  }

  public String getUrl() {
    return imageUrl;
  }

  /**
   * Overwrites any id set earlier through setId, because the id is derived again from each new
   * URL.
   */
  public void setUrl(String url) {
    imageUrl = url;
    final String id = parseIdFromUrl(url);
    if (id != null)
      setId(id);
    else
      setId(url); // fall back to the whole url as the id
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public static String parseIdFromUrl(String url) {
    String id = null;
    if (url != null) {
      try {
        // parse the id parameter from the url for the image id
        int indx = url.indexOf("?id=");
        if (indx < 0) {
          indx = url.indexOf("&id=");
        }
        if (indx > 0) {
          int end = url.indexOf('&', indx + 4);
          id = end < 0 ? url.substring(indx + 4) : url.substring(indx + 4, end);
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.e(TAG, e.toString());
      }
    }
    Log.d(TAG, "parseIdFromUrl:" + url + " -> " + id);
    return id;
  }

  public String toString() {
    return "WebImage url:" + imageUrl + ", width:" + width + ", height:" + height + ", mime:" + mimeType + ", tag:" + tag;
  }

}
