/*
 * Holds the batch-wide settings that JAXB reads from the BATCH_PARAMS element, with GENERAL_PARAMS
 * bound to generalParams and COMMON_PARAMS bound to commonInput.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

public class BatchParams {
    private GeneralParams generalParams;
	private CommonInput commonInput;

    public BatchParams() {
	}

    @XmlElement(name = "GENERAL_PARAMS")
    public GeneralParams getGeneralParams() {
        return generalParams;
    }

    public void setGeneralParams(GeneralParams generalParams) {
        this.generalParams = generalParams;
    }
	/**
	 * Uses the same element name and type as each DOWNLOAD entry's common parameters.
	 */
	@XmlElement(name = "COMMON_PARAMS")
    public CommonInput getCommonInput() {
		return commonInput;
	}

	public void setCommonInput(CommonInput commonInput) {
		this.commonInput = commonInput;
	}
    
}
