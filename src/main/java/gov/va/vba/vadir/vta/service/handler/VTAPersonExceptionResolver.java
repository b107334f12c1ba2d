/*
 * Shapes the SOAP fault sent when an endpoint throws. If the endpoint recorded a fault code on the
 * HTTP request, the fault string becomes "ServiceFault". A "Message" detail element in the service
 * namespace always carries the exception's message. Any error while doing this is logged and
 * swallowed, so the fault Spring already built is still returned.
 */
package gov.va.vba.vadir.vta.service.handler;

import gov.va.vba.vadir.vta.service.VTAPersonService;
import gov.va.vba.vadir.vta.service.util.ServiceUtil;
import gov.va.vba.vadir.vta.service.util.VTAConstants;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.SoapFaultDetailElement;
import org.springframework.ws.soap.saaj.SaajSoapMessage;
import org.springframework.ws.soap.server.endpoint.SimpleSoapExceptionResolver;

/**
 * SOAP Exception Resolver for Service Fault Message  
 *
 */
public class VTAPersonExceptionResolver extends SimpleSoapExceptionResolver {
	
	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");

	protected boolean resolveExceptionInternal(MessageContext messageContext,
			Object endpoint, Exception ex) {

		return true;
	}

	@Override
	protected void customizeFault(org.springframework.ws.context.MessageContext messageContext, Object endpoint,
			Exception ex, SoapFault fault) {
		
		try{
			// Assumes a SAAJ-based message factory. Any other message type fails the cast, and the
			// catch below logs it, so the fault goes out without the detail element.
			SaajSoapMessage msg = (SaajSoapMessage)messageContext.getResponse();
			SOAPMessage soapMsg = msg.getSaajMessage();
			SOAPBody body = soapMsg.getSOAPBody();
			SOAPFault flt = body.getFault();
	
			QName qName = flt.getFaultCodeAsQName();
			
			HttpServletRequest request =  ServiceUtil.getHttpServletRequest();
			// Set only by VTAPersonService's catch blocks. Without it the fault string chosen by
			// the parent resolver stays as it is.
			String faultCode = (String)request.getAttribute(VTAConstants.FAULT_CODE);
			if(faultCode != null && !faultCode.equals("")) {
				flt.setFaultString("ServiceFault");
			}
			
			// avoid clashing with the prefix already used by the fault code
			String prefix = "ns2";
			// Example: a fault code written as ns2:Server makes the detail element use prefix
			// "ns21", so one prefix is never bound to two namespaces.
			if(qName.getPrefix() != null && qName.getPrefix().equalsIgnoreCase(prefix) ){
				prefix = qName.getPrefix()+"1";
			}
		
			SoapFaultDetail detail = fault.addFaultDetail();
	
			SoapFaultDetailElement detailElement = detail.addFaultDetailElement(
					new QName(VTAPersonService.NAMESPACE_URI, "Message", prefix));
	
			// For a Throwable that was not an Exception, this is the endpoint's generic "Internal
			// Error" text, not the original cause.
			detailElement.addText(ex.getMessage());
		} catch (Exception e) {
			logger.error("Error in Exception Resolver ", e);
		}
	}
}
