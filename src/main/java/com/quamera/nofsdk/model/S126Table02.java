package com.quamera.nofsdk.model;

public class S126Table02 {
}
