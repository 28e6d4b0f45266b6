package com.caldefen.android;

/**
 * Lists from the server's scan configuration that extend the built-in defaults of the checks.
 */
public class ScanConfig {
    public String[] packageNames;
    public String[] filePaths;
    public String[] suPaths;
    public String[] directoryPaths;
    public String[] suspiciousFilePaths;
    public String[] suspiciousPackageNames;
}
