/*
 * Small working replacement for the CacheUtils library (com.lifeofcoding.cacheutlislibrary),
 * written from this app's calls: it keeps named lists of maps (the music list) in the app's files.
 */
package com.lifeofcoding.cacheutlislibrary;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores a list of maps under a name, as a Java-serialized ArrayList of HashMaps in a file of
 * that name in the app's files dir. The map values must be serializable (the app stores Strings).
 */
public class CacheUtils {

    private static final String TAG = "CacheUtils";

    // The app's files dir, set by configureCache.
    private static File cacheDir;

    /**
     * Remembers the app's files dir. Called once from the Application's onCreate.
     */
    public static void configureCache(Context context) {
        cacheDir = context.getFilesDir();
    }

    /**
     * Replaces the list stored under fileName with a copy of dataMaps.
     */
    public static void writeDataMapsFile(String fileName, List<Map<String, Object>> dataMaps) {
        ArrayList<HashMap<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> map : dataMaps) {
            copy.add(new HashMap<>(map));
        }
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(cacheDir, fileName)))) {
            out.writeObject(copy);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + fileName, e);
        }
    }

    /**
     * Returns the list stored under fileName as a new ArrayList of HashMaps, or an empty list when
     * nothing is stored (or the file cannot be read).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> readDataMapsFile(String fileName) {
        List<Map<String, Object>> list = new ArrayList<>();
        File file = new File(cacheDir, fileName);
        if (!file.exists()) {
            return list;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            list.addAll((List<Map<String, Object>>) in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, "cannot read " + fileName, e);
        }
        return list;
    }
}
