/*
 * Logs to Android under tags prefixed by tag(), checking Log.isLoggable first so String.format
 * runs only when that level is enabled. error passes its message and throwable through
 * unformatted.
 */
package app.logging;

import android.util.Log;

public abstract class RuntimeLog {
  /**
   * The single arg always becomes one format argument, even if it is an array at runtime;
   * debugVarargs spreads several.
   */
  public static void debug(final String tag, final String format, final Object arg) {
    if (Log.isLoggable(tag(tag), Log.DEBUG)) {
      Log.d(tag(tag), String.format(format, arg));
    }
  }

  public static void debugVarargs(final String tag, final String format, final Object... args) {
    if (Log.isLoggable(tag(tag), Log.DEBUG)) {
      Log.d(tag(tag), String.format(format, args));
    }
  }

  public static void error(final String tag, final String message, final Throwable error) {
    if (Log.isLoggable(tag(tag), Log.ERROR)) {
      Log.e(tag(tag), message, error);
    }
  }

  /**
   * Example: tag "Net" becomes "TRuntime.Net", and both the isLoggable check and the log call use
   * that same prefixed tag.
   */
  private static String tag(final String tag) {
    return "TRuntime." + tag;
  }

  public static void info(final String tag, final String format, final Object arg) {
    if (Log.isLoggable(tag(tag), Log.INFO)) {
      Log.i(tag(tag), String.format(format, arg));
    }
  }

  public static void warn(final String tag, final String format, final Object arg) {
    if (Log.isLoggable(tag(tag), Log.WARN)) {
      Log.w(tag(tag), String.format(format, arg));
    }
  }
}
