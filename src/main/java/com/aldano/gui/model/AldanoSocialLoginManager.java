package com.aldano.gui.model;

/**
 * 社交平台登录管理类
 */

public class AldanoSocialLoginManager {

}
