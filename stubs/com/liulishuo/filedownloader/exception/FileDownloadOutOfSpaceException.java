// Stand-in for the download engine's out-of-space error, written from this app's callers.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadOutOfSpaceException extends IOException {
    public FileDownloadOutOfSpaceException(long freeSpace, long requiredSpace, long breakpointBytes) {
        super("not enough space: free " + freeSpace + ", required " + requiredSpace + ", breakpoint " + breakpointBytes);
    }
}
