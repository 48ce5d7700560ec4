package app.biometric;

import plugin.MethodChannel;

/**
 * The channel that ServiceRestartTask kind 5 forwards "net" lines to; null drops them.
 */
public final class ChannelHolder {
    public static MethodChannel channel;
}
