package com.oblanex.libs;

import javax.microedition.lcdui.Image;

//
//  Internal Wrapper of data describing a GIF Frame.
//

final class GifFrame
{
  public Image image;
  public int delay;

  /**
   * d is the delay in milliseconds, as set in readContents.
   */
  public GifFrame(Image im, int d)
  {
    image = im;
    delay = d;
  }
};
