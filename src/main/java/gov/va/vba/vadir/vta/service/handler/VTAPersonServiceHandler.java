/*
 * Writes one pipe-delimited audit line per SOAP call. handleRequest records the caller's user id
 * from the SOAP header. handleResponse records a success code, or handleFault records the fault
 * code and fault string. afterCompletion joins these with the payload root's name and namespace
 * and the input saved by the endpoint. Per-request values live in HttpServletRequest attributes,
 * not in fields, so one interceptor instance can serve concurrent calls. Every callback returns
 * true and catches its own errors, so auditing never blocks or breaks request processing.
 */
package gov.va.vba.vadir.vta.service.handler;

import gov.va.vba.vadir.vta.service.util.ServiceUtil;
import gov.va.vba.vadir.vta.service.util.VTAConstants;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.EndpointInterceptor;
import org.springframework.ws.soap.saaj.SaajSoapMessage;
import org.w3c.dom.Node;

public class VTAPersonServiceHandler implements EndpointInterceptor {
	private static final Logger auditLogger = LoggerFactory.getLogger("vadir.ws.audit.logger");
	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");
	/**
	 * Prefixing with the class name keeps this attribute apart from attributes other components
	 * set on the same request.
	 */
	private static final String RETURN_CODE_ATTRIBUTE = VTAPersonServiceHandler.class.getName() + ".returnCode";
	private String returnCode = "";
	private String userId = "";
	
	// @see org.springframework.ws.server.EndpointInterceptor#afterCompletion(org.springframework.ws.context.MessageContext, java.lang.Object, java.lang.Exception)
	@Override
	public void afterCompletion(MessageContext msgContext, Object endpoint,
			Exception e) throws Exception {
		try {
			SaajSoapMessage msg = (SaajSoapMessage)msgContext.getRequest();
			// The payload root element's local name is the operation, for example getVTASSNInfo,
			// and its namespace is the service URI.
			DOMSource source = (DOMSource)msg.getPayloadSource();
			Node node = source.getNode();
			String serviceName = node.getLocalName();
			String serviceUri = node.getNamespaceURI();

			HttpServletRequest request =  ServiceUtil.getHttpServletRequest();
			// Unlike the user id and return code, a missing input attribute is not defaulted to
			// "", so string concatenation writes it as "null".
			String inputParams = request != null ? (String)request.getAttribute(VTAConstants.INPUT_PARAMETERS) : "";
			String requestUserId = request != null ? (String)request.getAttribute(VTAConstants.USER_ID) : null;
			String requestReturnCode = request != null ? (String)request.getAttribute(RETURN_CODE_ATTRIBUTE) : null;
			if (requestUserId == null) {
				requestUserId = "";
			}
			if (requestReturnCode == null) {
				requestReturnCode = "";
			}
			
			// Example: user "u1" calling getVTASSNInfo with EDIPI 1234567890 logs " | u1 |
			// <service namespace> | getVTASSNInfo | 1234567890 | " followed by the success code.
			String auditMessage = " | " + requestUserId + " | " + serviceUri + " | " +  serviceName + " | " + inputParams + " | " + requestReturnCode;
			
			auditLogger.info(auditMessage);
		} catch(Exception ex){
			logger.error("Error while audit logging afterCompletion method : ", ex);
		}
	}
	
	private void setReturnCode() {
		try{
			HttpServletRequest request =  ServiceUtil.getHttpServletRequest();
			String faultCode = (String)request.getAttribute(VTAConstants.FAULT_CODE);
			String faultString = (String)request.getAttribute(VTAConstants.FAULT_STRING);
			
			// Produces "<faultCode>, <faultString>". If the endpoint set no fault attributes, this
			// becomes "null, null".
			request.setAttribute(RETURN_CODE_ATTRIBUTE, faultCode + ", " + faultString);
		} catch (Exception ex) {
			logger.error("Error while audit logging handleFault method : ", ex);
		}
	}
	
	// @see org.springframework.ws.server.EndpointInterceptor#handleFault(org.springframework.ws.context.MessageContext, java.lang.Object)
	@Override
	public boolean handleFault(MessageContext msgContext, Object endpoint)
			throws Exception {
		// Returning true lets any later interceptors also handle the fault.
		setReturnCode();
		return true;
	}

	@Override
	public boolean handleRequest(MessageContext msgContext, Object endpoint)
			throws Exception {
		try{
			SaajSoapMessage msg = (SaajSoapMessage)msgContext.getRequest();
			SOAPMessage soapMsg = msg.getSaajMessage();
		    SOAPHeader header = soapMsg.getSOAPHeader();

		    String requestUserId = ServiceUtil.getUserNameFromHeader(header);
		    HttpServletRequest request =  ServiceUtil.getHttpServletRequest();
		    // A missing servlet request leaves the user id out, and afterCompletion then logs an
		    // empty user field.
		    if(request != null){
		    	request.setAttribute(VTAConstants.USER_ID, requestUserId);
		    }
		} catch (Exception ex) {
			logger.error("Error while audit logging handleRequest method : ", ex);
		}
		return true;
	}

	@Override
	public boolean handleResponse(MessageContext msgContext, Object endpoint)
			throws Exception {
		try{
			HttpServletRequest request =  ServiceUtil.getHttpServletRequest();
			if(request != null){
				// This runs only for a normal response. A fault goes through handleFault instead,
				// which overwrites nothing here.
				request.setAttribute(RETURN_CODE_ATTRIBUTE, VTAConstants.SUCCESS_CODE);
			}
		} catch (Exception ex) {
			logger.error("Error while audit logging handleResponse method : ", ex);
		}
		return true;
	}
}
