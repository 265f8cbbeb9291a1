/*
 * Records the outcome of uploading one part: its number, byte offset and length, plus a failure
 * flag and the exception that caused it. The constructor leaves failed false and exception null,
 * so a result counts as a success until setFailed(true) is called.
 */
package com.amazonaws.services.s3.multipleupload.model;

/**
 * 
 * <p>
 * result of upload part
 * </p>
 * <p>
 * save the result of upload part
 * </p>
 * 
 * @see UploadCheckPoint
 * @see UploadFileRequest
 */

public class PartResult {
    /**
     * Part numbers start at 1, and upload results are sorted by this value in ascending order.
     */
    private int       number;
    private long      length;
    private long      offset;
    private boolean   failed;
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public long getLength() {
        return length;
    }

    public int getNumber() {
        return number;
    }

    public long getOffset() {
        return offset;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public PartResult(int number, long offset, long length) {
        this.number = number;
        this.offset = offset;
        this.length = length;
    }
}
