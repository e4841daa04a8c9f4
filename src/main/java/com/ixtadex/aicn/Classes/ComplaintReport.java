/*
 * Public, mutable fields for one complaint: who reports it, how to reach them, their address, a
 * remark and a category; strings start empty and ints at 0 rather than null.
 */
package com.ixtadex.aicn.Classes;

/**
 * A complaint (report) from the complaints form, sent by WebService.postComplaint.
 */
public class ComplaintReport {
	public int appId = 0;
	public String passportId = "";
	public String firstName = "";
	public String lastName = "";
	public String humanname = "";
	public String name = "";
	public String email = "";
	public String phone = "";
	public String street = "";
	public String postalCode = "";
	public String city = "";
	public String houseNumber = "";
	public String remark = "";
	public int categoryId = 0;

	public ComplaintReport() {}
}
