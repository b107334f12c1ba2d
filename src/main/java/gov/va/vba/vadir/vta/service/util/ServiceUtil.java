package gov.va.vba.vadir.vta.service.util;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPHeader;

import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpServletConnection;
import org.w3c.dom.NodeList;

public class ServiceUtil {

	private static final String WSSE_NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	/**
	 * The servlet request of the call in progress, or null outside a call.
	 */
	public static HttpServletRequest getHttpServletRequest() {
		TransportContext context = TransportContextHolder.getTransportContext();
		return context != null ? ((HttpServletConnection)context.getConnection()).getHttpServletRequest() : null;
	}

	/**
	 * The text of the WS-Security Username element in the header, or null when there is none.
	 */
	public static String getUserNameFromHeader(SOAPHeader header) {
		NodeList names = header.getElementsByTagNameNS(WSSE_NAMESPACE, "Username");
		return names.getLength() > 0 ? names.item(0).getTextContent() : null;
	}
}
