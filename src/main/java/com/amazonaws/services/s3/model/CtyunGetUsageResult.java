package com.amazonaws.services.s3.model;

import java.util.ArrayList;

/**
 * The date is held as a preformatted string. detailUsages stays null until set, and is not
 * replaced with an empty list.
 */
public class CtyunGetUsageResult {
	private String date;
	private String userName;
	private CtyunPoolUsage totalUsages;
	private ArrayList<CtyunPoolUsage> detailUsages;
	
	public String getDate(){
		return date;
	}
	
	public ArrayList<CtyunPoolUsage> getDetailUsages() {
		return detailUsages;
	}
	
	public CtyunPoolUsage getTotalUsages() {
		return totalUsages;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setDate( String date ){
		this.date = date;
	}
	
	public void setDetailUsages( ArrayList<CtyunPoolUsage> detailUsages ){
		this.detailUsages = detailUsages;
	}
	
	public void setTotalUsages( CtyunPoolUsage totalUsages ){
		this.totalUsages = totalUsages;
	}
	
	public void setUserName( String userName ){
		this.userName = userName;
	}
}
