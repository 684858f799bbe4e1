/*
 * Holds the PREFERENCE_COLLECTION settings read from XML: a maximum expansion depth and the expand
 * stops, both kept as unparsed strings.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Config values controlling the PreferenceCollection generation.
 * 
 */

public class PreferenceCollectionInput {

	/**
	 * Maximum level of expansion in depth.
	 */
	private String maxLevelOfExpansion;

	/**
	 * Expand stops.
	 */
	private String expandStops;

	public PreferenceCollectionInput() {

	}

	/**
	 * The depth is not checked as a number here, so a non-numeric or missing value passes through
	 * unchanged.
	 */
	@XmlElement(name = "MAX_LEVEL_OF_EXPANSION")
	public String getMaxLevelOfExpansion() {
		return this.maxLevelOfExpansion;
	}

	public void setMaxLevelOfExpansion(String maxLevelOfExpansion) {
		this.maxLevelOfExpansion = maxLevelOfExpansion;
	}

	@XmlElement(name = "EXPAND_STOPS")
	public String getExpandStops() {
		return this.expandStops;
	}

	public void setExpandStops(String expandStops) {
		this.expandStops = expandStops;
	}
	
}
