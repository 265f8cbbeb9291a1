package com.amazonaws.services.s3.multipleupload;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.internal.Mimetypes;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.amazonaws.services.s3.multipleupload.model.FileStat;
import com.amazonaws.services.s3.multipleupload.model.PartETagForUploadFile;
import com.amazonaws.services.s3.multipleupload.model.PartResult;
import com.amazonaws.services.s3.multipleupload.model.ProgressEventType;
import com.amazonaws.services.s3.multipleupload.model.ProgressListener;
import com.amazonaws.services.s3.multipleupload.model.ProgressPublisher;
import com.amazonaws.services.s3.multipleupload.model.UploadCheckPoint;
import com.amazonaws.services.s3.multipleupload.model.UploadFileRequest;
import com.amazonaws.services.s3.multipleupload.model.UploadPart;
import com.amazonaws.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * implement multi-part file upload, supporting checkpoint-resume upload.
 * <p>
 * part size split rule.
 * <p>
 * if specified partSize >= file size, upload without split.
 * <p>
 * if specified partSize < file size and file size/partSize < 10000, use the partSize specified by user.
 * <p>
 * if specified partSize < file size, and file size/partSize >= 10000, partSize is changed to specified file to ensure that the total number of parts is less than 10000.
 *<p>
 *   multiple upload example
 *   <pre class="prettyprint">
 * AmazonS3 s3=new AmazonS3Client(credentials);
 *
 * UploadFileRequest uploadFileRequest=new UploadFileRequest(bucketName, key);
 * uploadFileRequest.setUploadFile("sample big file");
 * uploadFileRequest.setTaskNum(10);
 * uploadFileRequest.setPartSize(5*1024*1024);
 * uploadFileRequest.setKey("big.file");
 * uploadFileRequest.setObjectMetadata(new ObjectMetadata());
 * uploadFileRequest.setEnableCheckpoint(true);
 * uploadFileRequest.setCheckpointFile("C:\\TEST\Dir\\big.file.ucp");
 *
 * com.amazonaws.services.s3.multipleupload.MultipleUpload u = new MultipleUpload(uploadFileRequest,s3);
 * u.upload();
 * </pre>
 * pause/proceed upload while uploading example
 *<pre class="prettyprint">
 * MultipleUpload mu=new MultipleUpload(uploadFileRequest,s3);
 * mu.pause();
 * mu.proceed();
 *</pre>
 */
public class MultipleUpload {
    private static final Log log = LogFactory.getLog(MultipleUpload.class);

    /**
     * flag of pause.
     */
    private volatile boolean pause = false;

    /**
     * request used to upload
     */
    private UploadFileRequest uploadFileRequest;
    private final AmazonS3 s3;

    /**
     * check if is paused and blocks if paused.
     */
    private void checkNeedPaused() {
        // Blocks the calling thread, polling every 200 ms, until proceed() clears the flag. It
        // runs between task submissions and at the start of each task, so a pause stops new parts
        // but lets parts already transferring finish.
        while (pause) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                // An interruption is only logged, and the loop keeps waiting while paused.
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * complete upload
     *
     * @param uploadCheckPoint
     *            check point info of upload
     * @return response of completeMultipartUpload
     */
    private CompleteMultipartUploadResult complete(UploadCheckPoint uploadCheckPoint, UploadFileRequest uploadFileRequest) {

        // Tasks finish in any order, so the recorded ETags are put back into ascending part number
        // order, which the complete request expects. Subtracting in the comparator cannot overflow
        // because part numbers are small positive ints.
        Collections.sort(uploadCheckPoint.partETags, new Comparator<PartETagForUploadFile>() {
            @Override
            public int compare(PartETagForUploadFile p1, PartETagForUploadFile p2) {
                return p1.getPartNumber() - p2.getPartNumber();
            }
        });
        List<PartETag> partETags = new LinkedList<PartETag>();
        for (int i = 0; i < uploadCheckPoint.partETags.size(); i++) {
            partETags.add(new PartETag(uploadCheckPoint.partETags.get(i).getPartNumber(), uploadCheckPoint.partETags.get(i).getETag()));
        }
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(uploadFileRequest.getBucketName(),
                uploadFileRequest.getKey(), uploadCheckPoint.uploadID, partETags);
        // The object appears under the key only after this call. Until then the parts stay
        // attached to uploadID.
        CompleteMultipartUploadResult completeMultipartUploadResult = s3.completeMultipartUpload(completeMultipartUploadRequest);
        return completeMultipartUploadResult;

    }

    /**
     * concurrently upload parts of a file
     *
     * @param uploadCheckPoint
     *            check point info of upload
     * @return result of upload parts
     * @throws Throwable
     */
    private ArrayList<PartResult> doUpload(UploadCheckPoint uploadCheckPoint, UploadFileRequest uploadFileRequest) throws Throwable {
        ArrayList<PartResult> uploadPartResultList = new ArrayList<PartResult>();
        ExecutorService pool = Executors.newFixedThreadPool(uploadFileRequest.getTaskNum());
        ArrayList<Future<PartResult>> futures = new ArrayList<Future<PartResult>>();

        final ProgressListener listener = uploadFileRequest.getProgressListener();
        // calculate the bytes to be transfer
        long totalBytes = 0;
        // Parts already marked complete in a loaded checkpoint are left out, so a resumed upload
        // reports only the remaining bytes as its content length.
        for (int i = 0; i < uploadCheckPoint.uploadParts.size(); i++) {
            if (!uploadCheckPoint.uploadParts.get(i).isCompleted) {
                totalBytes += uploadCheckPoint.uploadParts.get(i).size;
            }
        }
        ProgressPublisher.publishRequestContentLength(listener, totalBytes);
        // mask listener, do not use it when doing submit task
        uploadFileRequest.setProgressListener(null);

        // Each incomplete part becomes one task. Completed parts get a PartResult directly, so the
        // returned list still covers every part.
        for (int i = 0; i < uploadCheckPoint.uploadParts.size(); i++) {

            if (!uploadCheckPoint.uploadParts.get(i).isCompleted) {
                // Index i is both the task id and the part index. The listener is passed in
                // explicitly because the request's own listener is null while tasks run.
                Task task = new Task(i, "upload-" + i, uploadCheckPoint, i, uploadFileRequest, listener, s3, this);
                Future<PartResult> future = pool.submit(task);
                futures.add(future);
            } else {
                // Result numbers are i + 1, matching the number splitFile gave the part.
                uploadPartResultList.add(new PartResult(i + 1, uploadCheckPoint.uploadParts.get(i).offset, uploadCheckPoint.uploadParts.get(i).size));
            }

            checkNeedPaused();
        }

        pool.shutdown();
        // Waits with no practical time limit, so every future is done before get() is called
        // below.
        pool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

        for (Future<PartResult> future : futures) {
            try {
                uploadPartResultList.add(future.get());
            } catch (ExecutionException e) {
                // restore listener
                uploadFileRequest.setProgressListener(listener);
                // Task.call catches Exception itself, so only other throwables reach this path.
                // The listener is restored first so the request is left as it was given.
                throw e.getCause();
            }
        }
        // Sorted by part number so that upload() meets the lowest failed part first.
        Collections.sort(uploadPartResultList, new Comparator<PartResult>() {

            @Override
            public int compare(PartResult p1, PartResult p2) {
                return p1.getNumber() - p2.getNumber();
            }
        });
        // restore listener
        uploadFileRequest.setProgressListener(listener);
        return uploadPartResultList;
    }

    /**
     * initialize the upload, split the file to parts and initiate the multipart upload.
     *
     * @param uploadCheckPoint
     *            checkpoint info of upload
     */
    private void prepare(UploadCheckPoint uploadCheckPoint, UploadFileRequest uploadFileRequest) {
        // Written into every fresh checkpoint.
        uploadCheckPoint.magic = "FE8BB4EA-B593-4FAC-AD7A-2459A36E2E62";

        // save the info of file need to upload
        uploadCheckPoint.uploadFile = uploadFileRequest.getUploadFile();
        uploadCheckPoint.key = uploadFileRequest.getKey();
        uploadCheckPoint.uploadFileStat = FileStat.getFileStat(uploadCheckPoint.uploadFile);
        // split the file into parts
        uploadCheckPoint.uploadParts = this.splitFile(uploadCheckPoint.uploadFileStat.size, uploadFileRequest.getPartSize());
        uploadCheckPoint.partETags = new ArrayList<PartETagForUploadFile>();

        // init multi part upload
        ObjectMetadata objectMeta = uploadFileRequest.getObjectMetadata();
        // The default metadata is created locally only; the request's metadata stays null.
        if (null == objectMeta) {
            objectMeta = new ObjectMetadata();
        }

        if (null == objectMeta.getContentType()) {
            // The content type is guessed from the file name only when the caller gave none.
            objectMeta.setContentType(Mimetypes.getInstance().getMimetype(uploadFileRequest.getUploadFile()));
        }

        InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(uploadFileRequest.getBucketName(),
                uploadFileRequest.getKey(), objectMeta);
        InitiateMultipartUploadResult initiateMultipartUploadResult = s3.initiateMultipartUpload(initiateMultipartUploadRequest);
        // This ID ties every later part and the final complete call to this multipart upload.
        uploadCheckPoint.uploadID = initiateMultipartUploadResult.getUploadId();

    }

    /**
     * delete file if it exists.
     *
     * @param filePath
     *            file to delete
     * @return result of delete
     */
    private boolean remove(String filePath) {
        File file = new File(filePath);
        // Returns false for a missing path or a directory. Callers ignore the result.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * split file into parts
     *
     * @param fileSize
     *            size of file
     * @param partSize
     *            partSize specified by user
     * @return part list
     */
    private ArrayList<UploadPart> splitFile(long fileSize, long partSize) {
        ArrayList<UploadPart> uploadParts = new ArrayList<UploadPart>();

        // Example: a 12 MiB file with 5 MiB parts gives two full parts, plus a 2 MiB left-over as
        // part 3 at offset 10 MiB. A file no larger than partSize gets one part of its own size. A
        // zero-byte file yields an empty list.
        long partNum = fileSize / partSize;
        // Reached at 10000 or more full parts. Example: 52428800000 bytes with 5242880-byte parts
        // gives 10000, so partSize becomes 52428800000 / 9999 = 5243404. That yields 9999 full
        // parts and a 3404-byte left-over, 10000 parts in all.
        if (partNum >= 10000) {
            partSize = fileSize / (10000 - 1);
            partNum = fileSize / partSize;
        }
        for (long i = 0; i < partNum; i++) {
            UploadPart uploadPart = new UploadPart();
            // Part numbers are 1-based and equal index + 1. Task and doUpload rely on this.
            uploadPart.number = (int) (i + 1);
            uploadPart.offset = i * partSize;
            uploadPart.size = partSize;
            uploadPart.isCompleted = false;
            uploadParts.add(uploadPart);
        }
        // left-over
        if (fileSize % partSize > 0) {
            UploadPart uploadPart = new UploadPart();
            // The left-over part always comes last, starting right after the full parts.
            uploadPart.number = uploadParts.size() + 1;
            uploadPart.offset = uploadParts.size() * partSize;
            uploadPart.size = fileSize % partSize;
            uploadPart.isCompleted = false;
            uploadParts.add(uploadPart);
        }

        return uploadParts;
    }

    /**
     * constructor of MultipleUpload.
     *
     * @param uploadFileRequest
     *            request used to upload file
     * @param s3
     *            amazon S3
     */
    public MultipleUpload(UploadFileRequest uploadFileRequest, AmazonS3 s3) {
        this.uploadFileRequest = uploadFileRequest;
        this.s3 = s3;
    }

    /**
     * high level API,
     * upload multiple parts. when upload is complete, a CompleteMultipartUploadResult is returned.
     * <p>
     * when checkpoint is enabled and no checkpoint file is specified, the upload file path with suffix ".ucp" is used.
     * <p>
     * when specified checkpoint file is broken. then delete the checkpoint file. upload from beginning. When upload failed, the error is logged and null is returned.
     * @return the response of completeMultipartUpload
     */
    public CompleteMultipartUploadResult upload() {
        // Any failure, including a failed part, is logged and turned into a null return, so
        // callers must test for null.
        try {
            UploadCheckPoint uploadCheckPoint = new UploadCheckPoint();
            if(uploadFileRequest.getUploadFile()== null){
                throw new NullPointerException("UploadFileRequest uploadFile ParameterIsNull");
            }
            if (uploadFileRequest.isEnableCheckpoint()) {
                if (StringUtils.isBlank(uploadFileRequest.getCheckpointFile())) {
                    // The default path is stored back into the request so that every Task dumps to
                    // the same file.
                    uploadFileRequest.setCheckpointFile(uploadFileRequest.getUploadFile() + ".ucp");
                }

                try {
                    uploadCheckPoint.load(uploadFileRequest.getCheckpointFile());
                } catch (Exception e) {
                    log.warn("uploadCheckPoint load file fail :" + e.getMessage());
                    // An unreadable checkpoint is deleted and the upload goes on. isValid below
                    // then decides whether to start over.
                    this.remove(uploadFileRequest.getCheckpointFile());
                }

                // 验证该checkpoint文件是否有效
                if (!uploadCheckPoint.isValid(uploadFileRequest.getUploadFile())) {
                    // Starting over initiates a new multipart upload and re-splits the file. The
                    // stale checkpoint is deleted only after that succeeds.
                    this.prepare(uploadCheckPoint, uploadFileRequest);
                    this.remove(uploadFileRequest.getCheckpointFile());
                }
            } else {
                // Without a checkpoint, every call initiates a new multipart upload.
                this.prepare(uploadCheckPoint, uploadFileRequest);
            }

            final ProgressListener listener = uploadFileRequest.getProgressListener();
            ProgressPublisher.publishProgress(listener, ProgressEventType.TRANSFER_STARTED_EVENT);

            // concurrent upload, wait until all part have uploaded.
            ArrayList<PartResult> uploadPartResultList = this.doUpload(uploadCheckPoint, uploadFileRequest);

            // validate part
            for (PartResult item : uploadPartResultList) {
                if (item.isFailed()) {
                    ProgressPublisher.publishProgress(listener, ProgressEventType.TRANSFER_PART_FAILED_EVENT);
                    // The first failed part in part number order is rethrown. Completion is
                    // skipped, so the parts already uploaded stay under the upload ID.
                    throw item.getException();
                }
            }
            ProgressPublisher.publishProgress(listener, ProgressEventType.TRANSFER_COMPLETED_EVENT);

            CompleteMultipartUploadResult completeMultipartUploadResult = this.complete(uploadCheckPoint, uploadFileRequest);

            if (uploadFileRequest.isEnableCheckpoint()) {
                // The checkpoint is removed only after the complete call succeeded, so any earlier
                // failure leaves it for a later resume.
                this.remove(uploadFileRequest.getCheckpointFile());
            }

            return completeMultipartUploadResult;
        } catch (Throwable t) {
            log.error(t.getMessage(), t);
            return null;
        }
    }

    /**
     * multi-part upload. used to supply part upload task for mutliple Thread. Uploads a single part. If the execution fails, catch the exceptions.
     *
     */
    static class Task implements Callable<PartResult> {
        private int id;
        private String name;
        private UploadCheckPoint uploadCheckPoint;
        private int partIndex;
        private UploadFileRequest uploadFileRequest;
        private ProgressListener progressListener;
        private final AmazonS3 s3;
        private MultipleUpload multipleUpload;

        public Task(int id, String name, UploadCheckPoint uploadCheckPoint, int partIndex, UploadFileRequest uploadFileRequest,
                ProgressListener progressListener, AmazonS3 s3, MultipleUpload multipleUpload) {
            super();
            this.id = id;
            this.name = name;
            this.uploadCheckPoint = uploadCheckPoint;
            this.partIndex = partIndex;
            this.uploadFileRequest = uploadFileRequest;
            this.progressListener = progressListener;
            this.s3 = s3;
            this.multipleUpload = multipleUpload;
        }

        @Override
        public PartResult call() throws Exception {
            PartResult uploadPartResult = null;
            try {
                this.multipleUpload.checkNeedPaused();

                UploadPart part = this.uploadCheckPoint.uploadParts.get(this.partIndex);
                // The result is created before the request is sent, so a failure during the
                // transfer is still reported against this part.
                uploadPartResult = new PartResult(partIndex + 1, part.offset, part.size);

                UploadPartRequest uploadPartRequest = new UploadPartRequest();
                uploadPartRequest.setBucketName(uploadFileRequest.getBucketName());
                uploadPartRequest.setKey(uploadFileRequest.getKey());
                uploadPartRequest.setUploadId(this.uploadCheckPoint.uploadID);
                // part.number equals partIndex + 1 as set by splitFile, so the uploaded part
                // number and the result number agree.
                uploadPartRequest.setPartNumber(part.number);
                uploadPartRequest.setFile(new File(this.uploadCheckPoint.uploadFile));
                uploadPartRequest.setPartSize(part.size);
                uploadPartRequest.setFileOffset(part.offset);

                UploadPartResult singlePartResult = this.s3.uploadPart(uploadPartRequest);

                PartETagForUploadFile partETag = new PartETagForUploadFile(singlePartResult.getPartNumber(), singlePartResult.getETag());
                // The checkpoint is updated after every successful part and, when enabled, written
                // to disk, so an interrupted run keeps the parts done so far.
                this.uploadCheckPoint.update(this.partIndex, partETag, true);

                if (this.uploadFileRequest.isEnableCheckpoint()) {
                    this.uploadCheckPoint.dump(uploadFileRequest.getCheckpointFile());
                }

                // Progress is reported only after the part succeeded; a failed part adds no bytes.
                ProgressPublisher.publishRequestBytesTransferred(this.progressListener, part.size);

            } catch (Exception e) {
                // Failures are returned in the result instead of thrown, so one failed part does
                // not stop the others. upload() checks them afterwards.
                uploadPartResult.setFailed(true);
                uploadPartResult.setException(e);
                log.error(String.format("Task %d:%s upload part %d failed: ", this.id, this.name, this.partIndex + 1), e);
            }

            return uploadPartResult;
        }
    }

    /**
     * pause uploading
     */
    public void pause() {
        this.pause = true;
    }

    /**
     * not pause uploading.
     */
    public void proceed() {
        this.pause = false;
    }

}
