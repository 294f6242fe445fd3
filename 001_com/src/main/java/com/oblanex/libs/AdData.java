package com.oblanex.libs;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

// __________________________________________________________
// | Represents an Advertisement from some remote server.   |
// |________________________________________________________|
//
//

public final class AdData
{
  public Image image; // Image from the Ad.
  public String imageUrl; // Image file name, appended to the image base url.
  public String linkUrl; // Url to destination point on user clicks.
  public boolean ready; // flag indicating whether or not this AdData is ready to be used
  public GifDecoder decoder;

  /**
   * Stays -1 until AdFetcher sets it from the fetched data.
   */
  public int adId;

  /** Default-Initialization constructor
   */
  public AdData()
  {
    image = null;
    imageUrl = null;
    linkUrl = null;
    adId = -1;
    ready = false;
    decoder = null;
  }


  /**
   * <p>Loads the Ad image from remote server.</p>
   * <p>On any failure the image is set to <code>null</code>.</p>
   */
  public final void load()
  {
    HttpConnection conn = null;
    InputStream in = null;

    // imageUrl must be set before calling; it is appended to the fixed image base url.
    String url = "http://203.0.113.10/ads/imgs/" + imageUrl;

    try
    {
      conn = (HttpConnection)Connector.open(url, Connector.READ);

      if (conn == null)
          throw new Exception("Unable to connect");

      conn.setRequestMethod(HttpConnection.GET);
      conn.setRequestProperty("user-agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");

      // Only HTTP 200 reads a body. Any other code throws into the catch, which leaves image null.
      if (conn.getResponseCode() == HttpConnection.HTTP_OK)
      {
        in = conn.openInputStream();

        decoder = null;
        // GIF images are parsed with the GifDecoder; any other format is
        // created with the generic image-creation method.
        if (url.endsWith("gif"))
        {
          // read returns 0 on success. The decoder is kept so its other frames stay reachable. For
          // non-GIF images it stays null.
          decoder = new GifDecoder();

          if (decoder != null)
              if (decoder.read(in) == 0)
                  image = decoder.getFirstFrame();
              else image = null;
        }
        else image = Image.createImage(in);
      }
      else
          throw new Exception("Unable to connect [Error: " + conn.getResponseCode() + "]");
    }
    catch (Exception e)
    {
      // A null image is the failure signal that AdFetcher checks after load.
      image = null;
    }
    finally
    {
      // Close errors are swallowed so they cannot change the outcome of the load.
      try
      {
        if (in != null) in.close();
        if (conn != null) conn.close();
      }
      catch (Exception e) {}
    }
  }
};
