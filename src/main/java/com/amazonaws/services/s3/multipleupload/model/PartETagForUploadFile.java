package com.amazonaws.services.s3.multipleupload.model;

import java.io.Serializable;

/**
 * <p>
 * view eTag of part in checkpoint
 * </p>

 * @see UploadCheckPoint
 */
public class PartETagForUploadFile implements Serializable {
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 2471854027355307627L;
    private int        partNumber;
    private String     eTag;
    private long       partSize;

    private Long       partCRC;

    /**
     * This form leaves partSize at 0 and partCRC null. Task builds its ETags this way from the
     * uploadPart response.
     */
    public PartETagForUploadFile(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;

    }

    /**
     * Only eTag and partNumber take part; partSize and partCRC do not affect the hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((eTag == null) ? 0 : eTag.hashCode());
        result = prime * result + partNumber;
        return result;
    }

    /**
     * Constructs a newly allocated <code>PartETagForUploadFile</code> instance.
     * 
     * @param partNumber
     *            The part number
     * @param eTag
     *            The eTag of part uploaded
     * @param partSize
     *            The part size
     * @param partCRC
     *            The CRC of part uploaded
     */
    public PartETagForUploadFile(int partNumber, String eTag, long partSize, Long partCRC) {
        this.partNumber = partNumber;
        this.eTag = eTag;
        this.partSize = partSize;
        this.partCRC = partCRC;
    }

    public String getETag() {
        return eTag;
    }

    public Long getPartCRC() {
        return this.partCRC;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public long getPartSize() {
        return partSize;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setPartCRC(Long partCRC) {
        this.partCRC = partCRC;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

}
