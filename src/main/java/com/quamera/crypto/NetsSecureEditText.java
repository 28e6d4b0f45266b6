package com.quamera.crypto;

public class NetsSecureEditText {
}
