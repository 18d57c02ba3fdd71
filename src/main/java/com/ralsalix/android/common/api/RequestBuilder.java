/*
 * Builds and sends one JSON request over HTTPS. Callers replace ":name" placeholders in the URL,
 * add query pairs and, for POST only, a JSON body, then call run. run opens the connection, writes
 * the body if one is set, and parses the response body as JSON.
 */
package com.ralsalix.android.common.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class RequestBuilder {
  private final String method;
  private String url;
  private String query = "";
  private JsonElement jsonBody;

  public RequestBuilder(String method, String url) {
    this.url = url;
    this.method = method;
  }

  /**
   * Keys and values are appended as given, without URL encoding; addQuery("a","1") then
   * addQuery("b","2") yields "a=1&b=2".
   */
  public RequestBuilder addQuery(String key, String value) {
    String separator = this.query.isEmpty() ? "" : "&";
    this.query = this.query + separator + key + "=" + value;
    return this;
  }

  public RequestBuilder addParameter(String key, String value) {
    // Every ":key" occurrence is replaced; key "id" with value "7" turns ".../users/:id" into
    // ".../users/7".
    this.url = this.url.replace(":" + key, value);
    return this;
  }

  public RequestBuilder addBody(JsonElement body) {
    // Only POST may carry a body; any other method fails here, before a request is made.
    if (!this.method.equals("POST"))
      throw new UnsupportedOperationException(String.format("%s can't have body", this.method));

    this.jsonBody = body;
    return this;
  }

  public JsonElement run() throws IOException {
    // The cast means the URL must use https; an http URL fails with ClassCastException.
    HttpsURLConnection con = (HttpsURLConnection) getUrl().openConnection();
    con.setRequestMethod(method);
    con.setRequestProperty("Content-Type", "application/json");
    con.setRequestProperty("Accept", "application/json");

    if (jsonBody != null) {
      con.setDoOutput(true);

      try (OutputStream os = con.getOutputStream()) {
        byte[] input = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
        os.write(input, 0, input.length);
      }
    }

    // getInputStream throws IOException for error status codes, so such responses reach the caller
    // as exceptions rather than as JSON.
    try (InputStream in = con.getInputStream();
         InputStreamReader isReader = new InputStreamReader(in)) {
      return JsonParser.parseReader(isReader);
    }
  }

  /**
   * Retries recursively on IOException; retryCount 2 means at most three attempts, and the last
   * exception is rethrown.
   */
  public JsonElement run(int retryCount) throws IOException {
    try {
      return run();
    } catch (IOException e) {
      if (retryCount > 0) {
        return run(retryCount - 1);
      } else {
        throw e;
      }
    }
  }

  private URL getUrl() throws MalformedURLException {
    URL url = new URL(this.url);
    String query = url.getQuery();

    if (this.query.isEmpty()) {
      return url;
    }

    // If the URL already has a query, the pairs are joined with "&": "...?x=1" plus "a=1" gives
    // "...?x=1&a=1".
    String separator = query != null && !query.isEmpty() ? "&" : "?";
    return new URL(this.url + separator + this.query);
  }
}
