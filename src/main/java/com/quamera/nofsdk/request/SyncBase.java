/*
 * Holds the threat policy shared by requests. A table maps threat classes to the threat codes that
 * make the SDK stop. needToQuitSDKLoop checks reported class,name,info entries against that table
 * and stores the first match in NofService, and getThreatErrorString reads it back.
 * onScanCompleted wakes threads waiting on synchObj. STAT and isVGuardScanRun are static and
 * shared by all instances.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SyncBase {
    public static int STAT = 0;
    public static boolean isVGuardScanRun = false;
    /**
     * Raw map whose keys are threat class strings and whose values are String arrays of threat
     * codes.
     */
    public HashMap threatCodesByClass = new HashMap();
    public Object synchObj = new Object();

    public final int VKEY_WAIT_SCAN_COMPLETED = 1024;

    public String getApplicationError() {
        return NofService.getErrorDetectedString();
    }

    public SyncBase() {
        // threat names per threat class that make the SDK quit
        threatCodesByClass.put("1000", new String[]{"5"});
        threatCodesByClass.put("3000", new String[]{"2", "86", "87"});
        threatCodesByClass.put("4000", new String[]{"79", "80", "81", "83", "88", "89", "90", "91", "92", "93", "94", "95", "96", "97", "99"});
        threatCodesByClass.put("5000", new String[]{"6", "7", "8", "9", "10", "77", "78"});

    }

    public String getThreatErrorString() {
        String cErr = "";
        // Needs a non-null threat class in NofService. Class 3000 adds the prefix [9991] and class
        // 4000 adds [9990]. For example, class 4000 with name 80 gives "[9990] Threat detected -
        // Class:4000,Name:80,...".
        if (NofService.getThreatClass().equalsIgnoreCase("3000") == true) {
            cErr = "[9991] ";
        }
        else if (NofService.getThreatClass().equalsIgnoreCase("4000") == true){
            cErr = "[9990] ";
        }

        String threatInfo = "Threat detected - Class:" + NofService.getThreatClass() + ",Name:" +
                NofService.getThreatName() + ",Info:" + NofService.getThreatInfo() + " [TroubleshootingId]:" +  NofService.getTroubleshootingId();
        return cErr + threatInfo;
    }

    /**
     * Both comparisons ignore case. For example, (3000, 86) returns true, while (3000, 5) returns
     * false because 5 is listed only under 1000.
     */
    public boolean needToQuitSDK(String threatClass, String threatCode) {
        boolean ret = false;
        Iterator it = threatCodesByClass.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (threatClass.equalsIgnoreCase(pair.getKey().toString())) {
                //check the threat code
                String[] threatArr = (String[]) pair.getValue();
                for (int i = 0; i < threatArr.length; i++) {
                    if(threatCode.equalsIgnoreCase(threatArr[i]) == true){
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    public boolean needToQuitSDKLoop(String[] classNameInfo) {
        if (classNameInfo != null) {
            Logger2.logDebug("com.quamera.nofsdk.request.SyncBase", StringBuilderFactory.newBuilder("threatClassNameInfo is not null, size:").append(classNameInfo.length).toString());
            for (int i = 0; i < classNameInfo.length; i++) {

                // Each entry must hold at least three comma-separated fields, or the indexing in
                // the log line throws. For example, 5000,7,x matches and is stored, and the loop
                // stops there.
                String[] classOneArr = classNameInfo[i].split(",");
                Logger2.logDebug("com.quamera.nofsdk.request.SyncBase", StringBuilderFactory.newBuilder("Class:").append(classOneArr[0]).append(",name:").append(classOneArr[1]).append(",Info:").append(classOneArr[2]).toString());
                if (needToQuitSDK(classOneArr[0], classOneArr[1]) == true) {
                    NofService.setThreatClass(classOneArr[0]);
                    NofService.setThreatName(classOneArr[1]);
                    NofService.setThreatInfo(classOneArr[2]);
                    return true;
                }
            }
        }
        else{
            Logger2.logDebug("com.quamera.nofsdk.request.SyncBase", "threatClassNameInfo is null");
        }

        return false;
    }


    public void onScanCompleted(String stat) {
        LogHelper.log("onScanCompleted: ", stat, "com.quamera.nofsdk.request.SyncBase");
        // notifyAll must run while holding synchObj's monitor, which wakes any thread blocked in
        // wait on it.
        synchronized (this.synchObj) {
            synchObj.notifyAll();
        }
    }
}
