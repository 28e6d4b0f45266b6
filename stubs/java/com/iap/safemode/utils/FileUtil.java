// Stand-in for the mini-program container SDK; not served by any registry.
package com.iap.safemode.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /** Class names of safe-mode handlers, one a line, from the files under assets/safemode/. */
    public static List<String> getSafemodeRegistratorClassesFromAssetsFiles(Context context) {
        List<String> classes = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("safemode");
            if (files == null) {
                return classes;
            }
            for (String file : files) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("safemode/" + file)))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            classes.add(line.trim());
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // no handler files
        }
        return classes;
    }
}
