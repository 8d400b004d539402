/*
 * Stand-in for the vendor's Bluetooth mesh library: the notifications the connected light
 * forwards from the mesh. Written from this app's calls.
 */
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.OnlineStatusNotificationParser;
import com.telink.util.Event;

import java.util.List;

/**
 * ONLINE_STATUS: parse() gives one entry per light the notification reports.
 */
public class NotificationEvent extends Event<String> {

    public static final String ONLINE_STATUS = "com.telink.bluetooth.light.EVENT_ONLINE_STATUS";

    private final List<OnlineStatusNotificationParser.DeviceNotificationInfo> infos;

    public NotificationEvent(String type, List<OnlineStatusNotificationParser.DeviceNotificationInfo> infos) {
        super(type);
        this.infos = infos;
    }

    public List<OnlineStatusNotificationParser.DeviceNotificationInfo> parse() {
        return infos;
    }
}
