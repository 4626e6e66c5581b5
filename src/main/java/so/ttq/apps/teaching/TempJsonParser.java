/*
 * Holds a second shared Gson with default settings, built the same way as SingleInstance.GSON.
 */
package so.ttq.apps.teaching;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TempJsonParser {
    public static final Gson INSTANCE = new GsonBuilder().create();
}
