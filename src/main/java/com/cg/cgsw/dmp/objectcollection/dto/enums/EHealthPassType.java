package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * Layout of a printed health pass.
 */
public enum EHealthPassType {
	/** The yearly pass. */
	GENERAL,
	/** The quarterly pass. */
	QUARTERLY
}
