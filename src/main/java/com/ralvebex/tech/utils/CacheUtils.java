/*
 * Saves and loads objects with Java serialization, in files under the app's internal files folder
 * named "cache_" plus the key. The key goes into the file name as it is.
 */
package com.ralvebex.tech.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's files, one file per key. Saving null removes the key.
 */
public class CacheUtils {

    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), "cache_" + key);
    }

    public static void save(Context context, Object object, String key) {
        File file = file(context, key);
        if (object == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved object, or null when there is none or it cannot be read back. */
    public static Object read(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // Covers corrupt files and classes that no longer match what was written.
            return null;
        }
    }
}
