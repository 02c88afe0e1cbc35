// Stand-in for Alibaba OpenIM's message factory.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(body.content);
    }

    public static YWMessage createTribeCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(body.content);
    }

    /**
     * The location is packed into plain text content, not OpenIM's geo message body.
     */
    public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
        return new YWMessage(latitude + "," + longitude + "," + address);
    }

    public static YWMessage createTextMessage(String text) {
        return new YWMessage(text);
    }
}
