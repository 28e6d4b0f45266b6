package com.zalnovex.nets.hcesdk.orm.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token used to read the stored token data TLV signatures back as a List<String>.
 *
 */
public final class TokenDataTlvSignType extends TypeToken<List<String>> {
}
