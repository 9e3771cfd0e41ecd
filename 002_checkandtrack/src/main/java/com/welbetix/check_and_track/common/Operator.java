/*
 * Mutable data holder for an operator: a numeric id, an active flag, initials, a name and an email
 * address, with a getter and a setter for each.
 */
package com.welbetix.check_and_track.common;

import java.util.logging.Logger;

/**
 * A data transfer object representing an operator.
 * 
 */
public class Operator {
	private static final Logger LOGGER = Logger.getLogger(Operator.class
			.getName());

	/**
	 * All fields start at Java defaults (0, false, null) until a setter is called, so an unset id
	 * reads as 0.
	 */
	private int m_id;
	private boolean m_active;
	private String m_initials;
	private String m_name;
	private String m_email;

	/**
	 * The text leaves out the email, so log lines that print an operator do not show the address.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getId() + ", active="
				+ isActive() + ", initials=" + getInitials() + ", name="
				+ getName() + "]";
	}

	public boolean isActive() {
		return m_active;
	}

	public void setActive(boolean active) {
		this.m_active = active;
	}

	public String getEmail() {
		return m_email;
	}

	public void setEmail(String operatorEmail) {
		this.m_email = operatorEmail;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int operatorId) {
		this.m_id = operatorId;
	}

	public String getInitials() {
		return m_initials;
	}

	public void setInitials(String operatorInitials) {
		this.m_initials = operatorInitials;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String operatorName) {
		this.m_name = operatorName;
	}
}
