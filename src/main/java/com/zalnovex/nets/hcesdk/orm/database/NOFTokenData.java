package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Token data of NOF cards: the token table's columns in a table of their own.
 */
@DatabaseTable(tableName = "nof_token")
public class NOFTokenData extends TokenData {
}
