/*
 * Plain data holder for one absence record, filled through setters and read by AbsenceAdapter. The
 * adapter shows hour with a "° Ora" suffix and uses justified to choose the colour of the row's
 * marker view.
 */
package com.elvavan.itetosiapp;

public class Absence {
	private String date;
	private boolean justified;
	private String subject;
	private String type;
	private String hour;

	public String getHour() {
		return this.hour;
	}

	public void setHour(final String hour) {
		this.hour = hour;
	}

	public void setJustified(final boolean justified) {
		this.justified = justified;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(final String date) {
		this.date = date;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public boolean isJustified() {
		return this.justified;
	}

	public String getSubject() {
		return this.subject;
	}
}
