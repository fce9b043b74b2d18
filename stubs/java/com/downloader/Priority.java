/* Stand-in for PRDownloader: download priority (accepted, not used for ordering). */
package com.downloader;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
