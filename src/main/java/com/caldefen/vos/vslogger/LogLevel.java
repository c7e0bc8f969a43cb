package com.caldefen.vos.vslogger;

/** Levels of the SDK's log. */
public enum LogLevel {
    LOG_LEVEL_INFO
}
