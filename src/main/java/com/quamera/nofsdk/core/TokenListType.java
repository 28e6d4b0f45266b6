package com.quamera.nofsdk.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token to convert JSON to a list of strings
 */
public final class TokenListType extends TypeToken<List<String>> {
}
