/*
 * Lets a component expose the MediaBrowserHelper it holds to the code that needs it.
 */
package com.belbefen.apps.global.media;

public interface MediaBrowserProvider {
    MediaBrowserHelper getMediaBrowser();
}
