package app.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlFetcher {
  /**
   * Returns the whole response body as text. Returns null when url is null or when an IOException
   * is caught and logged.
   */
  public static String fetchHtml(String url) {
    String html = null;
    if (url != null) {
      try (InputStream input = new URL(url).openStream()) {
        // The bytes are decoded once at the end, so a character split between two reads stays
        // whole.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
          int count = input.read(buffer);
          if (count == -1) {
            break;
          }
          content.write(buffer, 0, count);
        }
        html = content.toString();
      } catch (IOException e) {
        Log.e("Error getHTML->", e.toString());
      }
    }
    return html;
  }
}
