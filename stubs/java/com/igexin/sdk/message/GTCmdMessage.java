/*
 * Stand-in for the Getui push SDK's command result message (the SDK is not served).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
