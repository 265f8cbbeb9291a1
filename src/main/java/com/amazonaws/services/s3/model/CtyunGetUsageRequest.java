package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CtyunGetUsageRequest extends AmazonWebServiceRequest {
	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared by every request. Any use
	 * must hold its lock.
	 */
	private static SimpleDateFormat formatyyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
	private Date date;
	/**
	 * A Boolean rather than a boolean, so setHasDetails(null) can leave it null.
	 */
	private Boolean hasDetails = false;
	private String[] pools;
	
	/**
	 * Returns null when no date is set. Otherwise formats in the JVM default time zone.
	 */
	public String getDate(){
		if( date == null ) {
			return null;
		}
		synchronized( formatyyyy_mm_dd ) {
			return formatyyyy_mm_dd.format( date );
		}
	}
	
	public Boolean getHasDetails(){
		return hasDetails;
	}
	
	public String[] getPools(){
		return pools;
	}
	
	public void setDate( Date date ){
		this.date = date;
	}
	
	public void setHasDetails( Boolean hasDetails ){
		this.hasDetails = hasDetails;
	}
	
	public void setPools( String[] pools ){
		this.pools = pools;
	}
}
