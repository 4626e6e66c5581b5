/*
 * Empty Application subclass that adds nothing to the platform Application.
 */
package cn.talnelor.android.app;

import android.app.Application;

public class App extends Application {
}
