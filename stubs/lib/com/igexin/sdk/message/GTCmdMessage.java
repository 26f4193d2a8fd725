/*
 * Stand-in for message.GTCmdMessage of the GeTui push SDK (com.igexin.sdk), which no registry
 * serves: the receipt of a push command. The app only names the type.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
