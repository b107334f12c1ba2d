/*
 * Serves two SOAP operations: one looks up a person by EDIPI and the other by SSN. Each records
 * its input on the current HTTP request for the audit interceptor and validates it, returning null
 * at once if validation fails. It then builds a Facade for the VTA business service and passes it
 * to the data service, and a transformer turns the returned VADIRData list into the response. On
 * failure it stores a fault code and message as request attributes before rethrowing; the fault
 * handlers below read these when they build the fault and the audit line.
 */
package gov.va.vba.vadir.vta.service;

import gov.va.schema.vtapersonservice.GetVTADemographicInfo;
import gov.va.schema.vtapersonservice.GetVTADemographicInfoResponse;
import gov.va.schema.vtapersonservice.GetVTASSNInfo;
import gov.va.schema.vtapersonservice.GetVTASSNInfoResponse;
import gov.va.vba.middleware.data.service.IDataService;
import gov.va.vba.middleware.service.input.Facade;
import gov.va.vba.middleware.service.input.SearchCriteria;
import gov.va.vba.middleware.service.util.Service;
import gov.va.vba.middleware.service.util.ServiceOperation;
import gov.va.vba.vadir.data.VADIRData;
import gov.va.vba.vadir.vta.service.output.PersonServiceOutputTransformer;
import gov.va.vba.vadir.vta.service.util.PropertyLoader;
import gov.va.vba.vadir.vta.service.util.ServiceUtil;
import gov.va.vba.vadir.vta.service.util.VTAConstants;
import gov.va.vba.vadir.vta.service.validation.PersonServiceValidator;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class VTAPersonService {
	
	/**
	 * Same logger name as the exception resolver and the interceptor, so endpoint errors and
	 * fault-building errors go to one log.
	 */
	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");
	
	public static final String NAMESPACE_URI = "http://www.va.gov/schema/VTAPersonService";
	
	public static final String GET_VTA_SSN_INFO_REQUEST = "getVTASSNInfo";
	public static final String GET_VTA_DEMOGRAPHIC_INFO_REQUEST = "getVTADemographicInfo";
	
	/**
	 * Field injection by Spring; the public setter also lets a caller supply the data service
	 * directly.
	 */
	@Autowired
	private IDataService frameworkService; 
	private String clientAuthentication;
	

	/**
	 * Validates message and Invokes getFacadeByVaId and calls frameworkService to invoke business service 
	*/
	@PayloadRoot(localPart = GET_VTA_SSN_INFO_REQUEST, namespace = NAMESPACE_URI)
	@ResponsePayload
	public GetVTASSNInfoResponse getVTASSNInfo(@RequestPayload GetVTASSNInfo request) throws Exception {
		List<VADIRData> vadirData = new ArrayList<VADIRData>();
		GetVTASSNInfoResponse response = null;

		 HttpServletRequest req =  ServiceUtil.getHttpServletRequest();
		 // Must run before validation so the audit line in afterCompletion shows the submitted
		 // EDIPI even when the request is rejected.
		 req.setAttribute(VTAConstants.INPUT_PARAMETERS, request.getEdipi()+"");
		 
		// The validator also receives the servlet request. On failure the method returns null, so
		// the data service is never called.
		if (!PersonServiceValidator.validatePersonId(request.getEdipi(), req)) {
			return null;
		}

		Facade facade = getFacadeByVaId(request.getEdipi(), ServiceOperation.getVTASSNInfo);
		try {
			vadirData = frameworkService.getVADIRData(facade);
			response = PersonServiceOutputTransformer.transformGetVTASSNInfoOutput(vadirData);
			
			return response;
		} catch (Exception e) {
			logger.error("Error while calling VTA:getVTASSNInfo service ",e);
			req.setAttribute(VTAConstants.FAULT_CODE, VTAConstants.VTA_SERVICE_FAULT);
			req.setAttribute(VTAConstants.FAULT_STRING, e.getMessage());
			// Rethrowing the original exception lets the resolver copy its own message into the
			// SOAP fault detail.
			throw e;
		} catch (Throwable t) {
			logger.error("Error while calling VTA:getVTASSNInfo service ",t);
			req.setAttribute(VTAConstants.FAULT_CODE, VTAConstants.VTA_SERVICE_FAULT);
			req.setAttribute(VTAConstants.FAULT_STRING, t.getMessage());
			throw new Exception("Internal  Error : Please contact VADIR administrator for more information.");
		}
	}
    /**
     *  Invokes getFacadeBySsn, if all validations are success
     *  and calls frameworkService to invoke business service
     */
	@PayloadRoot(localPart = GET_VTA_DEMOGRAPHIC_INFO_REQUEST, namespace = NAMESPACE_URI)
	@ResponsePayload
	public GetVTADemographicInfoResponse getVTADemographicInfo(@RequestPayload GetVTADemographicInfo request) throws Exception {
		List<VADIRData> vadirData = new ArrayList<VADIRData>();
		GetVTADemographicInfoResponse response = null;

		 HttpServletRequest req =  ServiceUtil.getHttpServletRequest();
		 // Stored as text, as in getVTASSNInfo, so the audit line records the SSN that was
		 // submitted.
		 req.setAttribute(VTAConstants.INPUT_PARAMETERS, request.getSsn()+"");
		 
		// Same short-circuit as the EDIPI path: an invalid SSN returns null without a data lookup.
		if (!PersonServiceValidator.validateSSN(request.getSsn(), req)) {
			return null;
		}
		Facade facade = getFacadeBySsn(request.getSsn(), ServiceOperation.getVTADemographicInfo);
		
		try {
			vadirData = frameworkService.getVADIRData(facade);
			
			response = PersonServiceOutputTransformer.transformGetVTADemographicInfoOutput(vadirData);
			
			return response;
		} catch (Exception e) {
			logger.error("Error while calling VTA:getVTADemographicInfo service ",e);
			req.setAttribute(VTAConstants.FAULT_CODE, VTAConstants.VTA_SERVICE_FAULT);
			req.setAttribute(VTAConstants.FAULT_STRING, e.getMessage());
			throw e;
		} catch (Throwable t) {
			logger.error("Error while calling VTA:getVTADemographicInfo service ",t);
			req.setAttribute(VTAConstants.FAULT_CODE, VTAConstants.VTA_SERVICE_FAULT);
			req.setAttribute(VTAConstants.FAULT_STRING, t.getMessage());
			throw new Exception("Internal  Error : Please contact VADIR administrator for more information.");
		}
	}
	
	/**
	 * Builds a request that searches only by DoD EDI person id. The client key is read again from
	 * properties on each call, not from the clientAuthentication field.
	 */
	private Facade getFacadeByVaId(long vaId, ServiceOperation operation) {
		Facade facade = null; 
		SearchCriteria criteria = null;
		
		facade = new Facade();
		criteria = new SearchCriteria();
		
		criteria.setDodEdiPnId(vaId);
		
		facade.setBusinessService(Service.VTA);
		facade.setServiceOperation(operation);
		
		facade.setClientAuthenticationKey(PropertyLoader.getPropertyValue("client.auth.key"));

		facade.setSearchCriteria(criteria);
		return facade;
	}
	
	/**
	 * Like getFacadeByVaId, but the search criteria carry the SSN together with an SSN search type
	 * of 0.
	 */
	private Facade getFacadeBySsn(String ssn, ServiceOperation operation) {
		Facade facade = null; 
		SearchCriteria criteria = null;
		
		facade = new Facade();
		criteria = new SearchCriteria();
		
		criteria.setSsn(ssn);
		criteria.setSocialSecurityNumberSrchTyp(0);
		
		facade.setBusinessService(Service.VTA);
		facade.setServiceOperation(operation);

		facade.setClientAuthenticationKey(PropertyLoader.getPropertyValue("client.auth.key"));			

		facade.setSearchCriteria(criteria);
		return facade;
	}

	
	public IDataService getFrameworkService() {
		return frameworkService;
	}

	public void setFrameworkService(IDataService frameworkService) {
		this.frameworkService = frameworkService;
	}

	public String getClientAuthentication() {
		return clientAuthentication;
	}

	public void setClientAuthentication(String clientAuthentication) {
		this.clientAuthentication = clientAuthentication;
	}
}
