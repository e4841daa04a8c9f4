package com.ixtadex.aicn.Classes;

import android.content.Context;

/**
 * One sign-up for a recreation slot of the events program, sent by WebService.makeReservations.
 */
public class Reservation {
	public int recreationId = 0;
	public int uStart = 0;
	public int uEnd = 0;
	public int age = 0;
	public String firstName = "";
	public String lastName = "";
	public String location = "";
	public String address = "";
	public String zipCode = "";
	public String city = "";
	public String name = "";
	public String remarks = "";
	public String phone = "";
	public String email = "";

	public Reservation( Context context ) {}
}
