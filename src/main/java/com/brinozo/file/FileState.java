package com.brinozo.file;

/**
 * Represents the current state of the file we need.
 */
public enum FileState {
    /**
     * Stored by name in shared preferences, so renaming a constant leaves earlier saved values
     * unreadable.
     */
    NOT_FOUND, WITH_DOWNLOAD_MANAGER, DOWNLOAD_FAILED, DOWNLOAD_COMPLETE, UNZIPPING, FAILED_OTHER_REASON, AVAILABLE;
}
