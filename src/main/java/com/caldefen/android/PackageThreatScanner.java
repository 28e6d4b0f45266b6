/*
 * Scans installed packages against rules loaded from a response JSON section. The constructor
 * parses two lists. One holds rule entries, each naming packages plus service and receiver
 * class-name fragments; the other holds app entries keyed by one field. check() logs a step and
 * adds the results of the service and receiver scanners. It then walks the installed packages from
 * InstallSourceChecker and passes over system apps and packages whose installer passes an allow
 * check. For each remaining package it adds any matching app entry and every rule whose fragments
 * occur in that package's service or receiver class names.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PackageThreatScanner implements ThreatChecker {

  /**
   * Supplies OR masks for decode arguments; it is private and never reassigned in this class.
   */
  private static int seed = 1;
  private static final byte[] encodedStrings =
      new byte[] {
        104, -72, 81, 37, -2, 21, -14, 5, -17, 21, 13, -11, 14, -7, -1, 7, 6, -3, 9, 73, -66, 1, 2,
            -9, 13, -11, 84, -63, -11, 15, -9, -11, 8, 12, -8, 71, 2, 2, 4, 5, 7, 11, -11, 80, -81,
            -1, 21, 69, -68, -7, -4, 9, 12, 14, -8, 15, 6, -17, 23, -2, -7, 13, -16, 2, -11, 2, 15,
            -81, 5, -7, 4, 24, -15, 15, 45, 28, 7, 6, -10, -2, 21, -1, 21, -14, -18, -9, -9, 24, -15,
            15, 36, -35, 5, 4, -6, 4, 5, 7, 11, -11, 0, 4, 5, 13, 4, -15, 17, 3, 70, -82, 4, 5, 7,
            11, -11, 80, -78, 17, 0, -6, 12, -4, 4, 45, 28, 18, 4, -11, 80, -74, 9, -15, 19, -5, 78,
            -15, -7, 28, -43, -18, -9, -9, 24, -15, 15, 36, -35, 5, 4, -6, 15, -10, 10, 29, 19,
            -43, -18, -9, -9, 24, -15, 15, 71, -65, -3, 5, 4, -6, 77, -66, -15, 5, 19, -17, 13, -4,
            3, 53, 29, 4, 5, 7, 11, -11, -3, 12, 4, -5, 15, -17, 1, 5, 15, 4, 5, 7, 11, -11, 80,
            -80, -2, 21, 69, -68, -7, -4, 9, 12, 14, -8, 15, 6, -17, 23, -8, -3, 10, -7, 5, -7, 4,
            24, -15, 15, -16, 2, 6, 14, -4, 10, -17, 17, 3, 70, -82, 4, 5, 7, 11, -11, 54, 28, 17,
            0, -6, 12, -4, 4, 71, -63, -16, 2, 6, 14, -4, 10, -17, 17, 3, 70, -85, 16, -9, 14, 74,
            -82, 4, 5, 7, 11, -11, 79, 3, -48, -33, 9, 80, -71, -3, 67, -53, 1, -9, -2, 14, 74, -82,
            17, -12, 1, 3, 84, 4, 5, 7, 11, -11, -3, 59, 28, -1, 21, 14, -8, 15, 6, -17, 23, -13,
            15, -10, 10, 14, -8, 15, 6, -17, 23, -15, 17, 0, -6, 12, -4, 4
      };
  private final ServiceScanner serviceChecker;
  private final ReceiverScanner receiverChecker;
  private final InstallSourceChecker packageQuery;
  /**
   * One ThreatInfoWithSets per rule entry, kept in parse order so findings for a package follow
   * that order.
   */
  private ArrayList configs;
  /**
   * Union of every rule's package set, used to skip packages no rule names before the costlier
   * getPackageInfo call.
   */
  private HashSet packageNames;
  /**
   * Maps each app entry's extra value to its finding; check() looks entries up by package name.
   */
  private HashMap appsByPackage;

  public PackageThreatScanner(Context context, JSONObject response) {
    this.packageQuery = InstallSourceChecker.getInstance(context);
    this.serviceChecker = new ServiceScanner(context);
    this.receiverChecker = new ReceiverScanner(context);
    // Must run before check(), which dereferences the three collections this call creates.
    this.loadConfig(response);
  }

  // Rebuilds a string from the delta-encoded table.
  private static String decode(int offsetSeed, int lengthSeed, int charSeed) {
    // The first byte is 116 - charSeed and the length is 44 - lengthSeed, so lengthSeed must be
    // below 44. The table is read from slot 312 - offsetSeed, and each next byte is the previous
    // byte minus the entry, plus 2. For example, a previous byte of 100 and an entry of 5 give 97.
    int current = 116 - charSeed;
    int length = 44 - lengthSeed;
    int index = 312 - offsetSeed;
    byte[] out = new byte[length];
    int last = length - 1;
    int pos = 0;
    while (true) {
      out[pos] = (byte) current;
      if (pos == last) {
        return new String(out, 0).intern();
      }
      pos++;
      int next = current - encodedStrings[index];
      index++;
      current = next + 2;
    }
  }

  @Override
  public final List check() {
    ArrayList result = new ArrayList<>();
    String hostName = SdkSession.hostName;
    String step = decode(seed | 0xba, encodedStrings[125], seed);
    DatabaseHandler handler = SdkSession.databaseHandler;
    if (handler != null && hostName != null && step != null) {
      handler.addLog(hostName, step, true);
    }
    // Scanner findings are added first and unconditionally, before the per-package pass.
    result.addAll(this.serviceChecker.check());
    result.addAll(this.receiverChecker.check());
    // A null list skips the per-package pass, so only the scanner findings are returned.
    List installed = this.packageQuery.getInstalledPackages(0);
    if (installed != null) {
      for (PackageInfo info : (List<PackageInfo>) installed) {
        String installer = this.packageQuery.getInstallerPackage(info.packageName);
        // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so system apps are passed over whatever
        // their installer. Any other package is passed over only when its installer satisfies one
        // of the two allow checks.
        boolean trusted =
            (info.applicationInfo.flags & 1) != 0
                || this.packageQuery.isPackageAllowed(installer, false)
                || this.packageQuery.isInstallerAllowed(installer, false);

        if (!trusted) {
          ThreatInfo2 appThreat = null;
          // An app entry and component matches can both apply, so one package may contribute
          // several findings, with the app entry placed first.
          if (this.appsByPackage.containsKey(info.packageName)) {
            appThreat = (ThreatInfo2) this.appsByPackage.get(info.packageName);
          }
          if (appThreat != null) {
            result.add(appThreat);
          }

          List componentThreats = this.scanPackage(info);
          if (!componentThreats.isEmpty()) {
            result.addAll(componentThreats);
          }
        }
      }
    }

    return result;
  }

  private List scanPackage(PackageInfo appInfo) {
    ArrayList result = new ArrayList<>();
    // Packages absent from the union set never reach getPackageInfo and yield an empty list.
    if (this.packageNames.contains(appInfo.packageName)) {
      String packageName = appInfo.packageName;

      try {
        // Flags 6 request services (4) and receivers (2). A package lacking both arrays, or any
        // lookup failure, yields no findings rather than an error.
        PackageInfo pkgInfo = this.packageQuery.getPackageInfo(packageName, 6);
        ServiceInfo[] services = pkgInfo.services;
        ActivityInfo[] receivers = pkgInfo.receivers;
        // When both arrays are null, result stays the empty list created above.
        if (services != null || receivers != null) {
          result = this.matchComponents(appInfo.packageName, services, receivers);
        }
      } catch (Exception e) {
      }
    }

    return result;
  }

  private ArrayList matchComponents(
      String pkgName, ServiceInfo[] services, ActivityInfo[] receivers) {
    // Candidates are the rules whose package set names this package. Each candidate yields at most
    // one finding, however many of its fragments match.
    ArrayList result = new ArrayList<>();
    ArrayList candidates = new ArrayList<>();
    for (Object entry : this.configs) {
      ThreatInfoWithSets binder = (ThreatInfoWithSets) entry;
      if (binder.packageNameSet.contains(pkgName)) {
        candidates.add(binder);
      }
    }

    for (ThreatInfoWithSets binder : (ArrayList<ThreatInfoWithSets>) candidates) {
      if (services == null && receivers == null) {
        // Each finding is its own object, so it keeps this package's name.
        result.add(new ThreatInfo2(binder.packageName, binder.version, binder.signature, pkgName));
        continue;
      }
      // Both tests run before the check, and a rule is reported when either matches. Service names
      // are tested against the rule's signatures list, and receiver names against its certificates
      // list.
      boolean serviceMatch = hasMatchingService(services, binder);
      boolean receiverMatch = hasMatchingActivity(receivers, binder);
      if (!serviceMatch && !receiverMatch) {
        continue;
      }
      // The finding takes the rule's three descriptive fields plus the name of the package
      // actually scanned.
      result.add(new ThreatInfo2(binder.packageName, binder.version, binder.signature, pkgName));
    }
    return result;
  }

  /**
   * A substring test, so the fragment "Foo" matches the service name "com.x.FooService"; a null
   * array returns false.
   */
  private static boolean hasMatchingService(ServiceInfo[] services, ThreatInfoWithSets binder) {
    if (services != null) {
      for (ServiceInfo service : services) {
        String className = service.name;
        for (Object signature : binder.signatures) {
          if (className.contains((String) signature)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Applies the same substring rule as hasMatchingService, but over receiver class names and the
   * certificates list.
   */
  private static boolean hasMatchingActivity(ActivityInfo[] receivers, ThreatInfoWithSets binder) {
    if (receivers != null) {
      for (ActivityInfo receiver : receivers) {
        String className = receiver.name;
        for (Object cert : binder.certificates) {
          if (className.contains((String) cert)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  private void loadConfig(JSONObject config) {
    // The collections are created before parsing, so a JSONException leaves them empty rather than
    // null and check() still runs without any config.
    this.configs = new ArrayList<>();
    this.packageNames = new HashSet<>();
    this.appsByPackage = new HashMap<>();
    try {
      JSONObject section =
          config
              .getJSONObject(decode(seed | 0x7e, -encodedStrings[91], seed))
              .getJSONObject(decode(seed | 0x130, 40, encodedStrings[261]));
      JSONArray packageInfos =
          section.getJSONArray(decode(seed | 0x84, encodedStrings[3], encodedStrings[100]));

      // Entries parsed before a failing one are kept. The first missing key or malformed element
      // aborts the rest of this list and the whole app list.
      for (int i = 0; i < packageInfos.length(); ++i) {
        JSONObject packageJson = packageInfos.getJSONObject(i);
        String name = packageJson.getString(decode(seed | 0x102, 32, encodedStrings[100]));
        String remark =
            packageJson.getString(
                decode(encodedStrings[152], -encodedStrings[274], encodedStrings[100]));
        String desc =
            packageJson.getString(
                decode(encodedStrings[0], -encodedStrings[274], encodedStrings[100]));
        String solution =
            packageJson.getString(
                decode(seed | 0xd8, encodedStrings[3] + 1, encodedStrings[100]));
        ArrayList sigs =
            parseStringList(packageJson.getJSONArray(decode(236, 40, encodedStrings[38])));
        ArrayList certs =
            parseStringList(packageJson.getJSONArray(decode(seed | 0xe6, 40, seed)));
        ArrayList pkgs =
            parseStringList(packageJson.getJSONArray(decode(308, 40, encodedStrings[22])));
        ThreatInfoWithSets threatInfo =
            new ThreatInfoWithSets(name, remark, desc, solution, sigs, certs, pkgs);
        this.configs.add(threatInfo);
        // The set removes duplicate package names across rules.
        this.packageNames.addAll(threatInfo.packageNameSet);
      }

      JSONArray apps = section.getJSONArray(decode(94, encodedStrings[3], seed));

      for (int i = 0; i < apps.length(); ++i) {
        JSONObject appJson = apps.getJSONObject(i);
        ThreatInfo2 appInfo =
            new ExtendedThreatInfo(
                appJson.getString(decode(seed | 0x102, 32, encodedStrings[100])),
                appJson.getString(
                    decode(encodedStrings[152], -encodedStrings[274], encodedStrings[100])),
                appJson.getString(
                    decode(encodedStrings[0], -encodedStrings[274], encodedStrings[100])),
                appJson.getString(
                    decode(
                        encodedStrings[100], encodedStrings[100] | 0x1e, encodedStrings[100])));
        // A later app entry with the same extra value replaces the earlier one.
        this.appsByPackage.put(appInfo.extra, appInfo);
      }

      this.configs.size();
      this.appsByPackage.size();
    } catch (JSONException e) {
    }
  }

  /**
   * Each element must be a JSON object holding the decoded key, or JSONException propagates to
   * loadConfig. Values are interned so repeats across rules share one instance.
   */
  private static ArrayList parseStringList(JSONArray array) throws JSONException {
    ArrayList list = new ArrayList<>();

    for (int i = 0; i < array.length(); ++i) {
      list.add(
          array.getJSONObject(i).getString(decode(162, 40, encodedStrings[16])).intern());
    }

    return list;
  }
}
