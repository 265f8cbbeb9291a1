package com.amazonaws.services.s3.multipleupload.model;

import com.amazonaws.services.s3.model.ObjectMetadata;

/**
 * Multi-part upload task request
 * <p>
 * define the request parameters for the multipart uploads task.
 * 
 *
 */
public class UploadFileRequest extends GenericRequest {
    /**
     * 5 * 1024 * 1024 = 5242880 bytes, the smallest value setPartSize keeps.
     */
    public static final long UPLOAD_PART_MINSIZE = 5 * 1024 * 1024;

    private ObjectMetadata objectMetadata;
    /**
     * The part size in bytes used for parting the upload. Minimum part size is
     * 5M. Part number must less than 10000.
     */
    private long partSize = UPLOAD_PART_MINSIZE;
    /**
     * The concurrent number of upload parts task. Must greater than zero.
     */
    private int taskNum = 1;
    /**
     * Is enable checkpoint.
     */
    private boolean enableCheckpoint = false;
    private String uploadFile;
    /**
     * The file path of checkpoint file.
     */
    private String checkpointFile;

    public String getCheckpointFile() {
        return checkpointFile;
    }

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public long getPartSize() {
        return partSize;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public boolean isEnableCheckpoint() {
        return enableCheckpoint;
    }

    public void setCheckpointFile(String checkpointFile) {
        this.checkpointFile = checkpointFile;
    }

    public void setEnableCheckpoint(boolean enableCheckpoint) {
        this.enableCheckpoint = enableCheckpoint;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public void setPartSize(long partSize) {
        // Smaller values are raised rather than rejected, e.g. 1 MiB becomes 5242880.
        if (partSize < UPLOAD_PART_MINSIZE) {
            // if part size is too small,assign the part size to the least
            // part size.
            this.partSize = UPLOAD_PART_MINSIZE;
        } else {
            this.partSize = partSize;
        }
    }

    public void setTaskNum(int taskNum) {
        // Clamped to 1..1000 because the value sizes the fixed thread pool in
        // MultipleUpload.doUpload, and a fixed pool cannot have fewer than one thread.
        if (taskNum < 1) {
            this.taskNum = 1;
        } else if (taskNum > 1000) {
            // task number can't be greater than 1000
            this.taskNum = 1000;
        } else {
            this.taskNum = taskNum;
        }
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    /**
     * Leaves uploadFile null. MultipleUpload.upload() fails unless setUploadFile is called first.
     */
    public UploadFileRequest(String bucketName, String key) {
        super(bucketName, key);
    }

    /**
     * Create upload task request object
     * 
     * @param bucketName
     *            The bucket name where to place the uploaded file
     * @param key
     *            The key in the specified bucket by which to store the new
     *            object
     * @param uploadFile
     *            Upload file path
     * @param partSize
     *            The part size in bytes for the upload task
     * @param taskNum
     *            Concurrent number of parts upload thread.
     */
    public UploadFileRequest(String bucketName, String key, String uploadFile, long partSize, int taskNum) {
        super(bucketName, key);

        // partSize and taskNum are assigned as given, without the clamping in setPartSize and
        // setTaskNum. A taskNum below 1 therefore reaches the thread pool unchanged.
        this.partSize = partSize;

        this.taskNum = taskNum;

        this.uploadFile = uploadFile;
    }

    /**
     * Create upload task request object.
     * 
     * @param bucketName
     *            The bucket name where to place the uploaded file.
     * @param key
     *            The key in the specified bucket by which to store the new object.
     * @param uploadFile
     *            The path of file need to upload.
     * @param partSize
     *            The part size in bytes.
     * @param taskNum
     *            The concurrent number of parts upload thread.
     * @param enableCheckpoint
     *            Enable the checkpoint file.
     */
    public UploadFileRequest(String bucketName, String key, String uploadFile, long partSize, int taskNum, boolean enableCheckpoint) {
        super(bucketName, key);

        // Same direct assignment of partSize and taskNum as above, with no clamping.
        this.partSize = partSize;
        this.taskNum = taskNum;
        this.uploadFile = uploadFile;
        this.enableCheckpoint = enableCheckpoint;
    }

    /**
     * Constructs a newly allocated <code>UploadFileRequest</code> object.
     * 
     * @param bucketName
     *            The bucket name where to place the uploaded file.
     * @param key
     *            The key in the specified bucket by which to store the new object.
     * @param uploadFile
     *            The path of file need to upload.
     * @param partSize
     *            The part size in bytes.
     * @param taskNum
     *            The concurrent number of parts upload thread.
     * @param enableCheckpoint
     *            Enable the checkpoint file.
     * @param checkpointFile
     *            The path of the checkpoint file.
     */
    public UploadFileRequest(String bucketName, String key, String uploadFile, long partSize, int taskNum, boolean enableCheckpoint,
            String checkpointFile) {
        super(bucketName, key);
        // Same direct assignment, with no clamping. When checkpointing is enabled, a blank
        // checkpointFile is replaced in upload() with the upload file path plus ".ucp".
        this.partSize = partSize;
        this.taskNum = taskNum;
        this.uploadFile = uploadFile;
        this.enableCheckpoint = enableCheckpoint;
        this.checkpointFile = checkpointFile;
    }
}
