/*
 * Abstract Application base that declares no members of its own, for subclasses to extend.
 */
package com.belbefen.apps.global.app;

import android.app.Application;

public abstract class BasicsApp extends Application {
}
