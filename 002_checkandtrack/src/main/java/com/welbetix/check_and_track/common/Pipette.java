/*
 * Mutable data holder for a pipette. It holds a numeric id, descriptive text fields (manufacturer,
 * name with serial number, inventory number, end volume, lab name) and the next check date, with a
 * getter and a setter for each. The fields keep Java defaults until a setter runs.
 */
package com.welbetix.check_and_track.common;

import ch.garrimex.tools.prop.PropInfo;

import java.util.logging.Logger;

import org.joda.time.LocalDate;

/**
 * A data transfer object representing a pipette.
 * 
 */
public class Pipette {
	private static final Logger LOGGER = Logger.getLogger(Pipette.class
			.getName());

	@PropInfo
	private String m_prop = null;

	private int m_id;

	// static info
	private String m_manufacturerName;
	private String m_nameSerialNo;
	private String m_inventoryNo;
	/**
	 * The end volume is kept as free text, not as a number, so it is stored and shown exactly as
	 * given, with any unit included.
	 */
	private String m_endVolume;
	private String m_labName;
	/**
	 * Joda LocalDate is a calendar date with no time or time zone, so the next check date is a
	 * whole day; it is null until set.
	 */
	private LocalDate m_nextCheckDate;

	/**
	 * Only the id and the three identifying text fields appear; end volume, lab name and next
	 * check date are left out of the text.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getId()
				+ ", manufacturer_name=" + getManufacturerName()
				+ ", name_serial_no=" + getNameSerialNo() + ", inventory_no="
				+ getInventoryNo() + "]";
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}

	public String getManufacturerName() {
		return m_manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.m_manufacturerName = manufacturerName;
	}

	public String getNameSerialNo() {
		return m_nameSerialNo;
	}

	public void setNameSerialNo(String nameSerialNo) {
		this.m_nameSerialNo = nameSerialNo;
	}

	public String getInventoryNo() {
		return m_inventoryNo;
	}

	public void setInventoryNo(String inventoryNo) {
		this.m_inventoryNo = inventoryNo;
	}

	public String getEndVolume() {
		return m_endVolume;
	}

	public void setEndVolume(String endVolume) {
		this.m_endVolume = endVolume;
	}

	public String getLabName() {
		return m_labName;
	}

	public void setLabName(String labName) {
		this.m_labName = labName;
	}

	public LocalDate getNextCheckDate() {
		return m_nextCheckDate;
	}

	public void setNextCheckDate(LocalDate nextCheckDate) {
		this.m_nextCheckDate = nextCheckDate;
	}
}
