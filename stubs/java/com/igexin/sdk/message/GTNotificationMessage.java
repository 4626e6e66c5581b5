/*
 * Stand-in for the Getui push SDK's notification message (the SDK is not served).
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
