package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One named system parameter and its value.
 */
@DatabaseTable(tableName = "system_param")
public class SystemParamData {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "parameter", unique = true)
    private String parameter;
    @DatabaseField(columnName = "value")
    private String value;

    public SystemParamData() {
    }

    public SystemParamData(String parameter, String value) {
        this.parameter = parameter;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
