/*
 * Turns the native list of ports in use into findings. The constructor reads a process name and a
 * message prefix from the session's response JSON. Each check() call first samples the wifi state
 * into a field and logs a step, then asks NativeThreatsChecker for one delimited string. That
 * string is split into entries and then into three-field records. Each record is classified by its
 * middle field into one of two finding types, or into no finding, and every literal the class uses
 * is rebuilt from the private table by decode.
 */
package com.caldefen.android;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class OpenPortChecker implements ThreatChecker {

  /**
   * Read only as a bit-mask source for decode arguments and never reassigned in this class;
   * changing it changes which strings those calls rebuild.
   */
  private static int seed = 238;
  /**
   * Delta table read by decode, where each call's arguments select a start slot and a length, so
   * editing one byte alters every string whose range covers that slot.
   */
  private static final byte[] encodedStrings =
      new byte[] {
        120, -123, -120, 99, 16, 2, -13, 78, -76, 7, -17, 17, -7, 76, -19, -7, 26, -48, -31, -3,
            -2, 1, 48, -37, 3, 2, -8, 0, -1, 9, 1, -3, -2, 1, 57, 26, 0, 0, 0, 0, 0, -1, 2, 14, 3,
            -3, 2, 0, 0, -4, 9, 0, -4, 9, -1, 0, -1, -1, 5, 0, 0, 9, 0, -8, 25, 19, -48, -31, -3,
            -2, 1, 83, -67, -5, 3, 2, -8, 75, -68, -17, 3, 17, -19, 11, -6, 1, 51, 27, 12, -10, 13,
            4, -19, 21, -10, -5, 8, -9, 2, -15, 29, -18, 3, -3, 40, -47, 29, -33, 19, -19, 15, -7,
            -5, 1, 3, 1, -5, 84, -69, -9, 13, -1, -10, 7, 1, 42, 26, -82, 3, 0, -5, 84, -79, -8, 9,
            9, 1, 68, -80, 1, -3, -2, 84, -22, -1, 23, -73, -5, 78, -85, 2, 14, 1, 67, 1, -46, -33,
            -5, 84, -70, -6, 11, -6, 0, -2, -5, 7, 71, -65, -18, 83, -85, 7, -9, 22, -13, -6, 15,
            1, 68, -80, 1, -3, -2, 1, -31, -3, -2, 1, 48, -37, 3, 2, -8, -7, 8, 77, -80, -2, 3, 12,
            -2, -14, 0, 57, 26, 12, -10, 13, 4, -19, 21, -15, 13, -12, 8, 1, -3, -1, 0, 0, -3, 8, 0,
            -3, 8, -1
      };
  private final NativeThreatsChecker threatsChecker;
  private final Context mContext;
  /**
   * Stays null, like prefix, when the config lookup below fails; both are passed unchanged into
   * every finding.
   */
  private String processName;
  private String prefix;
  /**
   * Rewritten at the start of each check() call, so it reflects the wifi state of the current pass
   * only.
   */
  private boolean wifiFlag;

  public OpenPortChecker(Context context, NativeThreatsChecker threatsChecker) {
    this.threatsChecker = threatsChecker;
    this.mContext = context;

    // A missing section or key throws JSONException, which is swallowed. If the section or the
    // first key is absent both fields stay null; if only the second key is absent, only prefix
    // stays null. Concatenating a null prefix later yields messages that start with "null".
    try {
      JSONObject response = SdkSession.responseJson;
      // The same derived value serves as both the offset and the character seed for the section
      // lookup.
      int key = encodedStrings[104] - 1;
      JSONObject portChecker = response.getJSONObject(decode(key, key, encodedStrings[29]));
      this.processName =
          portChecker.getString(
              decode(-encodedStrings[101], encodedStrings[24], -encodedStrings[89]));
      this.prefix =
          portChecker.getString(decode(seed & 0x398, encodedStrings[24], -encodedStrings[89]));
    } catch (JSONException e) {
    }
  }

  // Rebuilds a string from the delta-encoded table.
  private static String decode(int offsetSeed, int charSeed, int lengthSeed) {
    // Output has lengthSeed + 1 bytes, so lengthSeed must be at least 0. The first byte is 119 -
    // charSeed, and each later byte subtracts the next table entry, starting at slot 224 -
    // offsetSeed. For example, lengthSeed 2 yields three bytes and reads the two slots at index
    // and index + 1.
    int length = lengthSeed + 1;
    int current = 119 - charSeed;
    int index = 224 - offsetSeed;
    byte[] out = new byte[length];
    int last = length - 1;
    int pos = 0;
    while (true) {
      out[pos] = (byte) current;
      if (pos == last) {
        // String(byte[], int) with high byte 0 maps each byte to the char with the same low eight
        // bits, so negative bytes become chars 128 to 255; intern() returns the shared instance.
        return new String(out, 0).intern();
      }
      pos++;
      current -= encodedStrings[index];
      index++;
    }
  }

  /**
   * Reflectively calls a declared no-argument method on the WifiManager and returns true only when
   * it yields the integer 13. A missing service or method, a failed call or a non-Integer result
   * all land in the catch and give false.
   */
  private boolean checkWifiState() {
    try {
      WifiManager manager =
          (WifiManager)
              this.mContext
                  .getApplicationContext()
                  .getSystemService(decode(181, encodedStrings[27], encodedStrings[24]));
      Method method =
          manager
              .getClass()
              .getDeclaredMethod(decode(126, encodedStrings[4], encodedStrings[90]));
      // getDeclaredMethod can return a non-public method, and invoke would throw on it without
      // setAccessible.
      method.setAccessible(true);
      if (((Integer) method.invoke(manager)).intValue() == 13) {
        return true;
      }
    } catch (Exception ignored) {}
    return false;
  }

  @Override
  public final List check() {
    // Sampled once, before parsing, so every record in this pass is judged against the same wifi
    // state.
    this.wifiFlag = this.checkWifiState();
    String hostName = SdkSession.hostName;
    // The step is logged before any scanning, and the write is skipped when the session lacks a
    // handler or host name.
    String step = decode(220, encodedStrings[91], encodedStrings[145]);
    DatabaseHandler handler = SdkSession.databaseHandler;
    if (handler != null && hostName != null && step != null) {
      handler.addLog(hostName, step, true);
    }
    ArrayList arrayList = new ArrayList<>();
    String listPortUsing = this.threatsChecker.listPortUsing(this.mContext);
    // A null native result gives an empty list rather than an error.
    if (listPortUsing == null) {
      return arrayList;
    }
    // Each entry is trimmed and blank ones are dropped. Remaining entries are split again, and
    // only records with exactly three fields are classified, with field 1 as the key.
    for (String pair : listPortUsing.split(decode(169, 55, encodedStrings[27]))) {
      String trim = pair.trim();
      if (trim.length() > 0) {
        String[] split = trim.split(decode(175, 61, encodedStrings[27]));
        ThreatInfo2 threatInfo;
        if (split.length == 3) {
          // First branch: field 1 equal to any of nine decoded values yields a finding of this
          // branch's own type.
          if (decode(188, 63, encodedStrings[24]).equals(split[1])
              || decode(185, 63, encodedStrings[24]).equals(split[1])
              || decode(197, 63, encodedStrings[24]).equals(split[1])
              || decode(-encodedStrings[84], -encodedStrings[84] | 0x39, encodedStrings[24])
                  .equals(split[1])
              || decode(163, 62, encodedStrings[24]).equals(split[1])
              || decode(175, seed & 0x153, encodedStrings[24]).equals(split[1])
              || decode(seed & 0x3bd, seed & 0x153, encodedStrings[24]).equals(split[1])
              || decode(encodedStrings[24], seed & 0x153, encodedStrings[24]).equals(split[1])
              || decode(encodedStrings[27], encodedStrings[27] | 0x42, encodedStrings[24])
                  .equals(split[1])) {
            String type = decode(seed & 0x3b7, seed & 0x153, encodedStrings[24]);
            threatInfo =
                new ThreatInfo2(
                    type,
                    this.processName,
                    this.prefix
                        + split[1]
                        + decode(178, -encodedStrings[132], encodedStrings[27])
                        + split[0]
                        + decode(175, encodedStrings[77], encodedStrings[27])
                        + split[2]
                        + decode(178, encodedStrings[7], encodedStrings[27]));
          } else if (decode(169, -encodedStrings[118], encodedStrings[21]).equals(split[1])
              || decode(seed & 0x3b8, -encodedStrings[118], encodedStrings[21])
                  .equals(split[1])) {
            // Uses the same decode arguments as the fallback type below, so the second branch and
            // the fallback yield the same type and differ only in the wifi exemption.
            String type = decode(178, -encodedStrings[118], encodedStrings[24]);
            // The message is the prefix, then field 1, a separator, field 0, a separator, field 2
            // and a trailing piece, laid out identically in all three branches.
            threatInfo =
                new ThreatInfo2(
                    type,
                    this.processName,
                    this.prefix
                        + split[1]
                        + decode(178, -encodedStrings[132], encodedStrings[27])
                        + split[0]
                        + decode(175, encodedStrings[77], encodedStrings[27])
                        + split[2]
                        + decode(178, encodedStrings[7], encodedStrings[27]));
          } else {
            String type = decode(178, -encodedStrings[118], encodedStrings[24]);
            // These ports are only tolerated while the wifi state check is positive.
            if (!decode(167, -encodedStrings[168], encodedStrings[21]).equals(split[1])
                    && !decode(182, seed & 0x153, encodedStrings[21]).equals(split[1])
                    && !decode(encodedStrings[96], seed & 0x153, encodedStrings[5])
                        .equals(split[1])
                || !this.wifiFlag) {
              // Trace: field 1 equal to one of the three listed values with wifiFlag true gives no
              // finding. The same value with wifiFlag false, or any other value, gives a finding.
              threatInfo =
                  new ThreatInfo2(
                      type,
                      this.processName,
                      this.prefix
                          + split[1]
                          + decode(178, -encodedStrings[132], encodedStrings[27])
                          + split[0]
                          + decode(175, encodedStrings[77], encodedStrings[27])
                          + split[2]
                          + decode(178, encodedStrings[7], encodedStrings[27]));
            } else {
              threatInfo = null;
            }
          }
        } else {
          // Records that do not split into exactly three fields are dropped without a finding.
          threatInfo = null;
        }
        if (threatInfo != null) {
          arrayList.add(threatInfo);
        }
      }
    }
    return arrayList;
  }
}
