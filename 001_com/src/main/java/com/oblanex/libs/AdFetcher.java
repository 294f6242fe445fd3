package com.oblanex.libs;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.JsonValues;

/**
 * <p>Thread that fetches a single 'Ad' from a supplied Url.</p>
 */
final class AdFetcher extends Thread
{
  public AdCanvas canvas;
  public final AdCanvas outer;
  public String url;

  /**
   * <p>Creates a new AdFetcher object with default values.</p>
   * <p>Default values are:<br>
   * url = <code>null</code><br>
   * canvas = <code>null</code></p>
   */
  AdFetcher(final AdCanvas owner)
  {
    // outer's listener hears about failures. The canvas set in prepare receives the ad data.
    outer = owner;

    url = null;
    canvas = null;
  }

  /**
   * <p>Prepares this thread to fetch the Ad described by <code>url</code>
   * and to store it into the ad data of <code>canvas</code>.</p>
   */
  public final Thread prepare(String url, AdCanvas canvas)
  {
    // prepare must be called before start, because run reads url and canvas. It returns this so
    // the thread can be started in one expression.
    this.url = url;
    this.canvas = canvas;

    return this;
  }

  /**
   * <p>The thread starts fetching the Ad.</p>
   * <p>This thread downloads an Ad from a remote server through use of
   * http protocol only. On failure the owner's listener is notified.</p>
   */
  public final void run()
  {
    HttpConnection conn = null;
    InputStream in = null;

    try
    {
      // The third argument asks the connection to throw on timeouts.
      conn = (HttpConnection)Connector.open(url, Connector.READ, true);

      if (conn == null)
          throw new Exception("Unable to connect");

      conn.setRequestMethod(HttpConnection.GET);
      conn.setRequestProperty("user-agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");

      if (conn.getResponseCode() == HttpConnection.HTTP_OK)
      {
        in = conn.openInputStream();

        // Fetched plain text data, so build it on a StringBuffer; so a JsonValues can decode it.
        int c;
        StringBuffer buffer = new StringBuffer();
        // The whole body is decoded as UTF-8 and held in memory before parsing.
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        while ((c = reader.read()) != -1)
            buffer.append((char)c);

        JsonValues jValues = new JsonValues(buffer.toString());
        // An "n" flag means no ad. It returns without notifying the listener and leaves adData
        // unchanged.
        if (jValues.hasFlag("n"))
            return;

        // Key "i" gives the image name, "d" the ad id and "l" the link url.
        canvas.adData.imageUrl = jValues.getString("i");
        canvas.adData.adId = jValues.getInt("d");
        canvas.adData.linkUrl = jValues.getString("l");

        // Loaded on this thread after the fields are set, because load builds its url from
        // imageUrl.
        canvas.adData.load();
        if (canvas.adData.image == null)
            throw new Exception("Unable to load the ad image");
      }
      else
          throw new Exception("Unable to connect [Error: " + conn.getResponseCode() + "]");
    }
    catch (Exception e)
    {
      // Any failure, including a missing image, reports onFailedToReceiveAd when a listener is
      // present.
      if (AdCanvas.listenerOf(outer) != null)
          AdCanvas.listenerOf(outer).onFailedToReceiveAd();
    }
    finally
    {
      try
      {
        if (in != null) in.close();
        if (conn != null) conn.close();
      }
      catch (Exception e) {}
    }
  }
};
