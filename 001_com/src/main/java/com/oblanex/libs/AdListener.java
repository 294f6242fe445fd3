package com.oblanex.libs;

/**
 * <p>Receives the events of the ad screen shown by {@link AdCanvas}.</p>
 */
public interface AdListener
{
  /** An ad image has arrived and is shown. */
  public void onReceiveAd();

  /** The ad request or a click ping failed. */
  public void onFailedToReceiveAd();

  /** The user selected the ad. */
  public void onClickAd();

  /** The user left the ad screen; the application goes on from here. */
  public void onSkipAd();
};
