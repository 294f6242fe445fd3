package com.oblanex.libs;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Ad screen shown before the application.</p>
 * <p>It fetches one Ad with an {@link AdFetcher}, shows its image (a GIF
 * animates), lets the user select it and always lets the user skip it.</p>
 */
public final class AdCanvas extends Canvas implements Runnable, CommandListener
{
  // The ad service. Its host resolves nowhere: a run reaches it only through
  // the http proxy setting, which points at the local stand-in (README).
  static final String AD_URL = "http://ads.invalid/ads/get?app=";
  static final String CLICK_URL = "http://ads.invalid/ads/click?d=";

  public AdData adData;

  private AdListener listener;
  private IMIDlet midlet;
  private Thread fetcher;
  private Command skip = new Command("Skip", Command.EXIT, 1);
  private Command open = new Command("Open", Command.OK, 1);
  private boolean fetched;  // the fetch thread has ended
  private boolean received; // ... with an image
  private boolean skipped;
  private int frame;        // GIF frame shown

  /**
   * <p>Returns the listener that <code>b</code> reports to.</p>
   */
  static AdListener listenerOf(AdCanvas b)
  {
    return b.listener;
  }

  /**
   * <p>Makes the ad screen current and starts fetching an Ad for
   * <code>appId</code>. The listener shows <code>game</code> and starts
   * <code>gameThread</code> in <code>onSkipAd()</code>.</p>
   */
  public static void show(IMIDlet midlet, String appId, Canvas game, boolean flag, AdListener listener, Thread gameThread)
  {
    AdCanvas ad = new AdCanvas();
    ad.midlet = midlet;
    ad.listener = listener;
    ad.adData = new AdData();
    ad.fetcher = new AdFetcher(ad).prepare(AD_URL + appId, ad);
    ad.addCommand(ad.skip);
    ad.setCommandListener(ad);

    Display.getDisplay(midlet).setCurrent(ad);
    // The fetch thread is started before the waiting thread because run() joins it. Joining a
    // thread that has not been started returns at once, and the screen would then show "No ad".
    ad.fetcher.start();
    new Thread(ad).start();
  }

  /**
   * <p>Ends the MIDlet.</p>
   */
  public static void shutdown(IMIDlet midlet, String appId, Canvas game, boolean flag, AdListener listener)
  {
    midlet.notifyDestroyed();
  }

  /**
   * <p>Waits for the fetch and reports a received image, then steps through
   * the frames of a GIF until the ad is skipped.</p>
   */
  public final void run()
  {
    try
    {
      fetcher.join();
    }
    catch (InterruptedException e) {}

    // received is set before fetched, so once paint sees fetched, received no longer changes.
    received = adData.image != null;
    fetched = true;
    repaint();
    // Without an image only Skip remains; no Open command is added and no frames are stepped.
    if (!received)
        return;

    addCommand(open);
    listener.onReceiveAd();

    GifDecoder gif = adData.decoder;
    // A still image or a one-frame GIF ends this thread here.
    while (!skipped && gif != null && gif.getFrameCount() > 1)
    {
      try
      {
        // Each frame lasts at least 100 ms, so a GIF frame with a delay of 0 does not spin the
        // loop.
        Thread.sleep(Math.max(gif.getDelay(frame), 100));
      }
      catch (InterruptedException e) {}

      // After the last frame the GIF starts again at frame 0.
      frame = (frame + 1) % gif.getFrameCount();
      repaint();
    }
  }

  protected final void paint(Graphics g)
  {
    int x = getWidth() / 2, y = getHeight() / 2;

    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());

    if (received)
    {
      Image image = adData.decoder != null ? adData.decoder.getFrame(frame) : adData.image;
      g.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
    else
    {
      g.setColor(0xFFFFFF);
      g.drawString(fetched ? "No ad" : "Loading ad...", x, y, Graphics.HCENTER | Graphics.BASELINE);
    }
  }

  public final void commandAction(Command c, Displayable d)
  {
    if (c == skip)
    {
      // The frame loop sees skipped only after its current sleep, so one more repaint may follow.
      skipped = true;
      listener.onSkipAd();
    }
    else select();
  }

  protected final void keyPressed(int keyCode)
  {
    if (getGameAction(keyCode) == FIRE)
        select();
  }

  protected final void pointerPressed(int x, int y)
  {
    // Only a tap on the image selects; the soft key labels tap here too.
    if (received && Math.abs(2 * x - getWidth()) < adData.image.getWidth()
        && Math.abs(2 * y - getHeight()) < adData.image.getHeight())
        select();
  }

  /**
   * <p>Pings the click url, tells the listener and opens the Ad's link.</p>
   */
  private void select()
  {
    // Before an image arrives, FIRE and taps do nothing.
    if (!received)
        return;

    new ClickTracker(this).prepare(CLICK_URL + adData.adId, this).start();
    listener.onClickAd();

    try
    {
      // Any failure to open the link is dropped, and the ad screen stays.
      midlet.platformRequest(adData.linkUrl);
    }
    catch (Exception e) {}
  }
};
