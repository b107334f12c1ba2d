package gov.va.vba.vadir.vta.service.validation;

import gov.va.vba.vadir.vta.service.util.VTAConstants;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input checks of the operations. A failed check is logged and its reason recorded as the
 * request's FAULT_STRING attribute.
 */
public class PersonServiceValidator {

	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");

	public static boolean validatePersonId(long edipi, HttpServletRequest request) {
		return check(String.valueOf(edipi).matches("\\d{10}"), "EDIPI must be 10 digits: " + edipi, request);
	}

	public static boolean validateSSN(String ssn, HttpServletRequest request) {
		return check(ssn != null && ssn.matches("\\d{9}"), "SSN must be 9 digits: " + ssn, request);
	}

	private static boolean check(boolean valid, String reason, HttpServletRequest request) {
		if (!valid) {
			logger.warn(reason);
			request.setAttribute(VTAConstants.FAULT_STRING, reason);
		}
		return valid;
	}
}
