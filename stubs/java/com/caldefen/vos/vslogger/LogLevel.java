// Stand-in for the log levels of the V-OS native logger (com.caldefen.vos.vslogger), shipped with
// the device-side secure runtime that no registry serves.
package com.caldefen.vos.vslogger;

public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
