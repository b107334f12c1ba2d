package gov.va.vba.middleware.service.util;

/**
 * Stand-in for the VADIR middleware: the operations of the business services.
 */
public enum ServiceOperation {
	getVTASSNInfo, getVTADemographicInfo
}
