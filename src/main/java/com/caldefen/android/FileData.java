/*
 * Pairs a file name with its contents as the task arguments and results.
 */
package com.caldefen.android;

public final class FileData {
    public final String name;
    public final byte[] data;

    public FileData(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
