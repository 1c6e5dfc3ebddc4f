// Replacement for FFmpegKit's session (not served here): the outcome of one ffmpeg run.
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    private final ReturnCode returnCode;
    private final String failStackTrace;

    FFmpegSession(ReturnCode returnCode, String failStackTrace) {
        this.returnCode = returnCode;
        this.failStackTrace = failStackTrace;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /**
     * What ffmpeg printed, or the exception that kept it from running; null when it succeeded.
     */
    public String getFailStackTrace() {
        return failStackTrace;
    }
}
