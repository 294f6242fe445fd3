/*
 * Sends one HTTP GET to a prepared URL on its own thread, ignores the response body and reports
 * failure to the owner's ad listener. prepare stores the URL and returns this thread so the caller
 * can start it.
 */
package com.oblanex.libs;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ClickTracker extends Thread
{
  //
  // Thread that sends a GET request to the prepared url and
  // notifies the owner's listener if the request fails.
  //
  public final AdCanvas owner;

  public AdCanvas canvas;
  public String url;

  ClickTracker(final AdCanvas owner_)
  {
    owner = owner_;

    url = null;
    canvas = null;
  }

  public final Thread prepare(String url, AdCanvas canvas)
  {
    this.url = url;
    this.canvas = canvas;

    return this;
  }

  public final void run()
  {
    HttpConnection conn = null;

    try
    {
      conn = (HttpConnection)Connector.open(url, Connector.READ);

      if (conn == null)
          throw new Exception("Unable to connect");

      conn.setRequestMethod(HttpConnection.GET);
      conn.setRequestProperty("user-agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");

      // Any status other than 200, like any thrown exception, ends in the catch block, which calls
      // onFailedToReceiveAd only when listenerOf returns a listener.
      if (conn.getResponseCode() != HttpConnection.HTTP_OK)
          throw new Exception("Unable to connect [Error: " + conn.getResponseCode() + "]");
    }
    catch (Exception e)
    { // Notifies the listener of the failure.
      if (AdCanvas.listenerOf(owner) != null)
          AdCanvas.listenerOf(owner).onFailedToReceiveAd();
    }
    finally
    {
      try
      {
        if (conn != null) conn.close();
      }
      catch (Exception e) {}
    }
  }
};
