package com.zalnovex.nets.hcesdk.orm.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token used to read the stored encrypted token data TLVs back as a List<String>.
 *
 */

public final class TokenDataEncryptedTlvType extends TypeToken<List<String>> {
}
