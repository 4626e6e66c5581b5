/*
 * Holds one shared Gson with default settings for app code to reuse.
 */
package so.ttq.apps.teaching;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SingleInstance {
    public static final Gson GSON = new GsonBuilder().create();
}
