package com.zalnovex.netspay.api;

public interface CardFaceDownloadedCallback {
}
