/*
 * Holds the folder of one recording; RecordingController passes the folder named by the
 * recording's UUID.
 */
package com.evdabex.ecg.record;

import java.io.File;

/** Where one recording's files are kept. */
public class RecordingContext {
    private final File filesDirectory;

    public RecordingContext(File filesDirectory) {
        this.filesDirectory = filesDirectory;
    }

    public File getFilesDirectory() {
        return filesDirectory;
    }
}
