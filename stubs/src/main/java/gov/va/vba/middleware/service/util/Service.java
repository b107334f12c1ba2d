package gov.va.vba.middleware.service.util;

/**
 * Stand-in for the VADIR middleware: the business services.
 */
public enum Service {
	VTA
}
