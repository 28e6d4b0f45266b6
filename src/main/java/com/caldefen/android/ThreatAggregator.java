/*
 * Runs the device checks in a fixed order and concatenates their findings into one list. After
 * each stage it writes a step to the session's DatabaseHandler, re-reading the host name and
 * handler each time, and skips the write if either is null. Several stages are conditional. The
 * open-port check runs only below API 22, the device-admin check only when its checker was built
 * at construction, and the dex integrity check only when a system property passes a digit test.
 */
package com.caldefen.android;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;
import com.caldefen.android.internal.vguard.engine.checks.FuncPtrCheck;
import com.caldefen.android.internal.vguard.util.Utility;

import java.util.ArrayList;
import java.util.List;

public final class ThreatAggregator implements ThreatChecker {

  /**
   * Delta table read by decode below; each step label in check() comes from a slice of it.
   */
  private static final byte[] encodedStrings =
      new byte[] {
        51, 117, -14, -75, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 17, 5, -28, 38, 31, -7, -2,
            -1, 7, -44, 31, 15, -15, -8, 0, -38, 33, 7, -6, 3, -45, 35, -5, -4, 6, -77, 66, -1, 7,
            9, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 17, 5, -28, 38, 31, -7, -2, -1, 7, -44,
            31, 15, -15, -8, 0, -38, 33, 7, -6, 3, -45, 35, -5, -4, 6, -77, 66, 9, -3, -11, -18,
            -4, 11, -54, -28, 81, -1, -21, 15, 0, -17, -3, -70, 74, -9, 15, -19, 5, -78, 17, -21,
            65, 3, -5, -4, 6, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 17, 5, -28, 49, 0, -20,
            35, -5, -4, 6, -77, 66, 9, -3, -11, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 17, 5,
            -28, 32, 40, 7, -18, -5, 11, 7, -45, 18, 16, -1, -17, 11, -41, 24, 18, -54, 49, -10,
            -6, 1, -8, 9, -51, 35, -5, -4, 6, -77, 66, 9, -3, -11, 23, 15, -19, 5, -78, 17, -21,
            66, 15, -5, -19, 17, -13, 4, -3, -53, -29, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78,
            17, 5, -28, 32, 40, 7, -18, -5, 11, 7, -45, 18, 16, -1, -17, 11, -41, 24, 18, -54, 49,
            -10, -6, 1, -8, 9, -51, 35, -5, -4, 6, -77, 66, -1, 7, 9, -18, -4, 11, -80, 74, -9, 15,
            -19, 5, -78, 17, 5, -28, 36, 45, -9, -13, -21, 34, -4, -49, 35, -5, -4, 6, -77, 66, 9,
            -3, -11, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 17, 5, -28, 31, 45, -2, -35, 19,
            -1, 17, -55, 35, -5, -4, 6, -77, 66, 9, -3, -11, -18, -4, 11, -80, 74, -9, 15, -19, 5,
            -78, 17, 5, -28, 46, 29, 1, 0, -3, -50, 35, -5, -4, 6, -77, 66, 9, -3, -11
      };

  private final NativeThreatCollector checkerHelper;
  private final FuncPtrCheck funcPtrCheck;
  private final OpenPortChecker portChecker;
  /**
   * Either of these may be null. check() copies each into a local and logs a different step
   * depending on whether the checker is present.
   */
  @Nullable private DuplicateZipEntryChecker secondaryChecker = null;
  @Nullable private DeviceAdminChecker conditionalChecker = null;
  private final DexIntegrityChecker processChecker;

  public ThreatAggregator(Context context, NativeThreatsChecker nativeChecker) {
    this.checkerHelper = new NativeThreatCollector(nativeChecker);
    this.funcPtrCheck = new FuncPtrCheck();
    this.portChecker = new OpenPortChecker(context, nativeChecker);
    // The permission is tested once, at construction, so granting it later has no effect on this
    // instance.
    if (PermissionChecker.isPermissionGranted(context)) {
      this.conditionalChecker = new DeviceAdminChecker(context);
    }
    this.processChecker = new DexIntegrityChecker(context, nativeChecker);
  }

  // Rebuilds a string from the delta-encoded table.
  private static String decode(int charSeed, int lengthSeed, int offsetSeed) {
    // The first byte is charSeed * 39 + 76, truncated to a byte, and the length is 47 -
    // lengthSeed. index starts at 303 - offsetSeed but is incremented before its first read, so
    // offsetSeed 300 reads deltas from slot 4 onward. Each next byte adds the entry plus 2.
    int current = charSeed * 39 + 76;
    int length = 47 - lengthSeed;
    int index = 303 - offsetSeed;
    byte[] out = new byte[length];
    int pos = 0;
    while (true) {
      int next = pos + 1;
      out[pos] = (byte) current;
      if (next == length) {
        return new String(out, 0).intern();
      }
      index++;
      current = current + encodedStrings[index] + 2;
      pos = next;
    }
  }

  @Override
  public final List check() {
    String hostName = SdkSession.hostName;
    // The first step is logged before native collection, and each later step is logged after the
    // stage just run.
    String step = decode(encodedStrings[168], -encodedStrings[125], -encodedStrings[125] | 0xc8);
    DatabaseHandler handler = SdkSession.databaseHandler;
    if (handler != null && hostName != null && step != null) {
      handler.addLog(hostName, step, true);
    }
    // Native findings start the list, and every later stage appends in call order.
    ArrayList arrayList = new ArrayList<>(this.checkerHelper.collect());
    hostName = SdkSession.hostName;
    step = decode(encodedStrings[168], -encodedStrings[91], 194);
    handler = SdkSession.databaseHandler;
    if (handler != null && hostName != null && step != null) {
      handler.addLog(hostName, step, true);
    }
    arrayList.addAll(this.funcPtrCheck.check());
    hostName = SdkSession.hostName;
    step = decode(encodedStrings[168], encodedStrings[157], encodedStrings[157] | 0x2c);
    handler = SdkSession.databaseHandler;
    if (handler != null && hostName != null && step != null) {
      handler.addLog(hostName, step, true);
    }
    // Below API 22 only; on newer versions the port stage and its step are both skipped.
    if (Build.VERSION.SDK_INT < 22) {
      arrayList.addAll(this.portChecker.check());
      hostName = SdkSession.hostName;
      step = decode(encodedStrings[168], encodedStrings[156], encodedStrings[28]);
      handler = SdkSession.databaseHandler;
      if (handler != null && hostName != null && step != null) {
        handler.addLog(hostName, step, true);
      }
    }
    // When no checker is present, a distinct step is still logged, so the log records which path
    // ran.
    ThreatChecker adminChecker = this.conditionalChecker;
    if (adminChecker != null) {
      arrayList.addAll(adminChecker.check());
      hostName = SdkSession.hostName;
      step = decode(encodedStrings[168], encodedStrings[38], 260);
      handler = SdkSession.databaseHandler;
      if (handler != null && hostName != null && step != null) {
        handler.addLog(hostName, step, true);
      }
    } else {
      hostName = SdkSession.hostName;
      step = decode(encodedStrings[168], encodedStrings[38], 300);
      handler = SdkSession.databaseHandler;
      if (handler != null && hostName != null && step != null) {
        handler.addLog(hostName, step, true);
      }
    }
    ThreatChecker zipChecker = this.secondaryChecker;
    if (zipChecker != null) {
      arrayList.addAll(zipChecker.check());
      hostName = SdkSession.hostName;
      step = decode(encodedStrings[168], encodedStrings[28], encodedStrings[28] | 0xa9);
      handler = SdkSession.databaseHandler;
      if (handler != null && hostName != null && step != null) {
        handler.addLog(hostName, step, true);
      }
    } else {
      hostName = SdkSession.hostName;
      step = decode(encodedStrings[168], encodedStrings[28], encodedStrings[28] | 0x6a);
      handler = SdkSession.databaseHandler;
      if (handler != null && hostName != null && step != null) {
        handler.addLog(hostName, step, true);
      }
    }
    // The property key is rebuilt through Utility.decode, not through this class's table.
    String property =
        System.getProperty(
            Utility.decode(
                Utility.encodedStrings[9], Utility.encodedStrings[10], Utility.encodedStrings[5]));
    // The dex integrity check only runs when the property's leading digit is below 2.
    if (Character.getNumericValue(property != null ? property.charAt(0) : '\0') < 2) {
      // Tracing the test above: a null property becomes '\0', whose numeric value is -1, so the
      // check runs. "1.8" gives 1 and also runs, "2.1" gives 2 and skips, and a leading letter
      // maps to 10 or more and skips.
      arrayList.addAll(this.processChecker.check());
      hostName = SdkSession.hostName;
      step = decode(encodedStrings[168], encodedStrings[157], encodedStrings[157] | 0xe);
      handler = SdkSession.databaseHandler;
      if (handler != null && hostName != null && step != null) {
        handler.addLog(hostName, step, true);
      }
    }
    return arrayList;
  }
}
