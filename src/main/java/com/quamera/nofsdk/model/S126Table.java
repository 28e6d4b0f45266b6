package com.quamera.nofsdk.model;

/**
 * One table of field 126: a two-digit table id, a four-digit length of the data, then the values
 * joined in order (null values are left out).
 */
public abstract class S126Table {
    private final String id;
    private final String[] names;
    private final String[] values;

    S126Table(String id, String[] names, String... values) {
        this.id = id;
        this.names = names;
        this.values = values;
    }

    public String toTlvString() {
        StringBuilder data = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                data.append(value);
            }
        }
        return id + String.format(java.util.Locale.US, "%04d", data.length()) + data;
    }

    public String toDebugString() {
        StringBuilder text = new StringBuilder("Table ").append(id);
        for (int i = 0; i < values.length; i++) {
            text.append('\n').append(names[i]).append(": [").append(values[i]).append(']');
        }
        return text.toString();
    }
}
