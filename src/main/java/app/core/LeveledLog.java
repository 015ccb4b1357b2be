/*
 * Accumulates log text for one tag in a string buffer and sends it to Logcat as a single debug
 * entry when flush is called. Each level method appends its message only when the configured level
 * is at or below that method's threshold, and returns this so calls can chain before one flush.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

public class LeveledLog {
  public static final int LEVEL_VERBOSE = 1;
  public static final int LEVEL_ERROR = 2;
  public static final int LEVEL_DEBUG = 3;
  public static final int LEVEL_INFO = 4;
  private String tag = "";
  private String buffer = "";
  private int level = LEVEL_VERBOSE;
  private Context context;

  public LeveledLog(String tag, Context context) {
    this(tag, LEVEL_VERBOSE, context);
  }

  public LeveledLog(String tag, @Nullable Integer level, Context context) {
    this.tag = tag;
    this.context = context;
    if (this.tag.length() > 23) {
      this.tag = this.tag.substring(0, 23);
    }

    if (level != null && (level >= LEVEL_VERBOSE && level <= LEVEL_INFO)) {
      this.level = level;
    }

    // With the debug preference off, a requested ERROR (2) is raised to DEBUG (3). VERBOSE, DEBUG
    // and INFO stay as given, and a null or out-of-range level keeps VERBOSE. With debug on, the
    // level chosen by the range check is kept.
    boolean stateDebug = PrefsStore.isDebug(context);
    if (stateDebug || (level == null || level < LEVEL_ERROR || level >= LEVEL_INFO)) {
      if (stateDebug || (level == null || level != LEVEL_INFO)) {
        return;
      }
      this.level = level;
      return;
    }
    this.level = LEVEL_DEBUG;
  }

  public final void flush() {
    if (buffer.length() > 0) Log.d(tag, buffer);
    buffer = "";
  }

  public final LeveledLog verbose(String message) {
    if (level <= LEVEL_VERBOSE) {
      buffer += message;
    }
    return this;
  }

  public final LeveledLog error(String message) {
    if (level <= LEVEL_INFO) {
      buffer += message;
    }
    return this;
  }

  public final LeveledLog debug(String message) {
    if (level <= LEVEL_DEBUG) {
      buffer += message;
    }
    return this;
  }

  public final LeveledLog info(String message) {
    if (level <= LEVEL_INFO) {
      buffer += message;
    }
    return this;
  }
}
