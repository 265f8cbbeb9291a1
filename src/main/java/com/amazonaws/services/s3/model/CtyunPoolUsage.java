package com.amazonaws.services.s3.model;

/**
 * Usage counters for one pool. The no-arg constructor leaves every counter at 0 and poolName null.
 */
public class CtyunPoolUsage {
	private String poolName;
	private long capacity;
	private long upload;
	private long download;
	private long ghRequest;
	private long otherRequest;
	private long spamRequest;
	private long pornReviewFalse;
	private long pornReviewTrue;
	
	/**
	 * All eight counters are long, so swapped arguments still compile. The order must match the
	 * field list: capacity, upload, download, ghRequest, otherRequest, spamRequest,
	 * pornReviewFalse, pornReviewTrue.
	 */
	public CtyunPoolUsage( String poolName, long capacity, long upload, long download, long ghRequest, long otherRequest, long spamRequest, long pornReviewFalse, long pornReviewTrue ) {
		this.poolName = poolName;
		this.capacity = capacity;
		this.upload = upload;
		this.download = download;
		this.ghRequest = ghRequest;
		this.otherRequest = otherRequest;
		this.spamRequest = spamRequest;
		this.pornReviewFalse = pornReviewFalse;
		this.pornReviewTrue = pornReviewTrue;
	}
	
	public CtyunPoolUsage() {}
	
	public long getCapacity() {
		return capacity;
	}
	
	public long getDownload() {
		return download;
	}
	
	public long getGhRequest() {
		return ghRequest;
	}
	
	public long getOtherRequest() {
		return otherRequest;
	}
	
	public String getPoolName() {
		return poolName;
	}
	
	public long getPornReviewFalse() {
		return pornReviewFalse;
	}
	
	public long getPornReviewTrue() {
		return pornReviewTrue;
	}
	
	public long getSpamRequest() {
		return spamRequest;
	}
	
	public long getUpload() {
		return upload;
	}
	
	public void setCapacity( long capacity ) {
		this.capacity = capacity;
	}
	
	public void setDownload( long download ) {
		this.download = download;
	}
	
	public void setGhRequest( long ghRequest ){
		this.ghRequest = ghRequest;
	}
	
	public void setOtherRequest( long otherRequest ){
		this.otherRequest = otherRequest;
	}
	
	public void setPoolName( String poolName ) {
		this.poolName = poolName;
	}
	
	public void setPornReviewFalse( long pornReviewFalse ){
		this.pornReviewFalse = pornReviewFalse;
	}
	
	public void setPornReviewTrue( long pornReviewTrue ) {
		this.pornReviewTrue = pornReviewTrue;
	}
	
	public void setSpamRequest( long spamRequest ) {
		this.spamRequest = spamRequest;
	}
	
	public void setUpload( long upload ) {
		this.upload = upload;
	}
}
