/*
 * Passes log calls to android.util.Log, first cutting each tag to at most 22 characters. Only the
 * two e overloads write a message, and only when Log.isLoggable reports ERROR as enabled for the
 * cut tag. The d, i, v and both w methods build the tag and query isLoggable, but they do not pass
 * the message on.
 */
package com.calvarix.dflowslope.android.util;

import android.util.Log;

public class DLog {
  private static final boolean RELEASE = false;
  /**
   * The maximum tag length kept, so a 30-character tag keeps only its first 22 characters.
   */
  private static final int cutOffStringLength = 22;
  
  public static void d(String tagstring, String msg)
  {
    // Math.min keeps substring in range for tags shorter than the limit, and a null tag throws
    // NullPointerException here.
    int len = Math.min(tagstring.length(), cutOffStringLength);
    String tag = tagstring.substring(0, len);
    Log.isLoggable(tag, Log.DEBUG);
  }

  public static void i(String tagstring, String msg)
  {
    int len = Math.min(tagstring.length(), cutOffStringLength);
    String tag = tagstring.substring(0, len);
    Log.isLoggable(tag, Log.INFO);
  }
  
  public static void e(String tagstring, String msg)
  {
      int len = Math.min(tagstring.length(), cutOffStringLength);
      String tag = tagstring.substring(0, len);
      // The check uses the cut tag, so a tag's logging level must be set under its first 22
      // characters.
      if (Log.isLoggable(tag, Log.ERROR))
      {
          Log.e(tag, msg);
      }
  }

  public static void e(String tagstring, String msg, Throwable tr)
  {
      int len = Math.min(tagstring.length(), cutOffStringLength);
      String tag = tagstring.substring(0, len);
      if (Log.isLoggable(tag, Log.ERROR))
      {
          Log.e(tag, msg, tr);
      }
  }

  public static void v(String tagstring, String msg)
  {
    int len = Math.min(tagstring.length(), cutOffStringLength);
    String tag = tagstring.substring(0, len);
    Log.isLoggable(tag, Log.VERBOSE);
  }

  public static void w(String tagstring, String msg)
  {
    int len = Math.min(tagstring.length(), cutOffStringLength);
    String tag = tagstring.substring(0, len);
    Log.isLoggable(tag, Log.WARN);
  }

  public static void w(String tagstring, String msg, Throwable tr)
  {
    int len = Math.min(tagstring.length(), cutOffStringLength);
    String tag = tagstring.substring(0, len);
    Log.isLoggable(tag, Log.WARN);
  }
}
