package com.quamera.crypto;

public class NetsCryptoUtil {
}
