package com.welbetix.check_and_track.service;

import com.welbetix.check_and_track.common.Operator;
import com.welbetix.check_and_track.common.Pipette;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Pairs one operator with the list of pipettes that belong in a reminder email to that operator.
 */
public class ReminderEmail {
	private static final Logger LOGGER = Logger.getLogger(ReminderEmail.class
			.getName());

	private Operator m_operator;
	private List<Pipette> m_pipettes = new ArrayList<Pipette>();

	public Operator getOperator() {
		return m_operator;
	}

	public void setOperator(Operator operator) {
		this.m_operator = operator;
	}

	/**
	 * The live list is returned and there is no setter, so callers add pipettes to it directly. It
	 * starts empty, never null.
	 */
	public List<Pipette> getPipettes() {
		return m_pipettes;
	}
}
