package gov.va.vba.vadir.vta.service.util;

/**
 * Request-attribute names that carry per-call values from the endpoint to the handlers, and the
 * codes they record.
 */
public class VTAConstants {

	public static final String INPUT_PARAMETERS = "vta.inputParameters";
	public static final String USER_ID = "vta.userId";
	public static final String FAULT_CODE = "vta.faultCode";
	public static final String FAULT_STRING = "vta.faultString";

	public static final String VTA_SERVICE_FAULT = "ServiceFault";
	public static final String SUCCESS_CODE = "Success";
}
