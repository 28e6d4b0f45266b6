package com.quamera.nofsdk.model;

/**
 * Table 02 of field 126 in the registration result: location source and type, device model,
 * latitude, longitude, terminal and an optional reserved value, in that order.
 */
public class S126Table02 extends S126Table {

    public S126Table02(String source, String type, String deviceModel, String latitude, String longitude,
                       String terminal, String reserved) {
        super("02", new String[]{"source", "type", "deviceModel", "latitude", "longitude", "terminal", "reserved"},
                source, type, deviceModel, latitude, longitude, terminal, reserved);
    }
}
