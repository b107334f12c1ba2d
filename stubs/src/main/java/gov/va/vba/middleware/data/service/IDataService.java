package gov.va.vba.middleware.data.service;

import gov.va.vba.middleware.service.input.Facade;
import gov.va.vba.vadir.data.VADIRData;

import java.util.List;

/**
 * Stand-in for the VADIR middleware: the data service that answers a VTA request.
 */
public interface IDataService {

	List<VADIRData> getVADIRData(Facade facade) throws Exception;
}
