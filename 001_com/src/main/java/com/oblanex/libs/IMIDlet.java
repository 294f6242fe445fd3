package com.oblanex.libs;

import javax.microedition.midlet.MIDlet;

/**
 * <p><code>IMIDlet</code> is an abstract subclass of
 * <code>javax.microedition.midlet.MIDlet</code> that can be used as a regular
 * <code>MIDlet</code>.</p>
 * @see javax.microedition.midlet.MIDlet
 */
public abstract class IMIDlet extends MIDlet
{
  /**
   * Similar to <code>MIDlet.startApp()</code> method.
   * @see javax.microedition.midlet.MIDlet#startApp
   */
  public abstract void startApp();

  /**
   * Similar to <code>MIDlet.pauseApp()</code> method.
   * @see javax.microedition.midlet.MIDlet#pauseApp
   */
  public abstract void pauseApp();

  /**
   * Similar to <code>MIDlet.destroyApp(boolean)</code> method.
   * @see javax.microedition.midlet.MIDlet#destroyApp
   */
  public abstract void destroyApp(boolean b);
};
