/*
 * Small working replacement for PRDownloader (com.downloader), which no registry serves.
 */
package com.downloader;

public enum Status {
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
