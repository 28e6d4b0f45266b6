package com.zalnovex.nets.hcesdk.orm.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token used to read the stored WBK encrypted TLVs back as a List<String>.
 *
 */
public final class WbkEncryptedTlvType extends TypeToken<List<String>> {
}
