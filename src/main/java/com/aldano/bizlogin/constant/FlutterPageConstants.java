/*
 * Declares no members of its own; everything comes from FlutterConstant.
 */
package com.aldano.bizlogin.constant;

import com.aldano.component.flutter.FlutterConstant;

public interface FlutterPageConstants extends FlutterConstant {
}
