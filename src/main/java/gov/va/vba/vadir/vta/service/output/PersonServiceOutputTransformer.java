/*
 * Builds the SOAP response objects from VADIR records and keeps the list's order. The SSN
 * operation copies out each record's SSN, and the demographic operation turns each record into one
 * Person with EDIPI, names, birth date and gender.
 */
package gov.va.vba.vadir.vta.service.output;

import gov.va.schema.vtapersonservice.GetVTADemographicInfoResponse;
import gov.va.schema.vtapersonservice.GetVTASSNInfoResponse;
import gov.va.schema.vtapersonservice.Person;
import gov.va.vba.vadir.data.VADIRData;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

/**
 * Turns VADIR records into the operations' response payloads. An empty list gives an empty
 * response element.
 */
public class PersonServiceOutputTransformer {

	/**
	 * A record that appears twice in the list gives its SSN twice, and a null list throws
	 * NullPointerException in the loop.
	 */
	public static GetVTASSNInfoResponse transformGetVTASSNInfoOutput(List<VADIRData> vadirData) {
		GetVTASSNInfoResponse response = new GetVTASSNInfoResponse();
		for (VADIRData data : vadirData) {
			response.getSsn().add(data.getSsn());
		}
		return response;
	}

	public static GetVTADemographicInfoResponse transformGetVTADemographicInfoOutput(List<VADIRData> vadirData) throws Exception {
		GetVTADemographicInfoResponse response = new GetVTADemographicInfoResponse();
		DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
		// The date is formatted in the JVM's default time zone, so a birth date of 12 April 1980
		// becomes "1980-04-12" before the factory parses it; a null birth date throws from format.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (VADIRData data : vadirData) {
			Person person = new Person();
			person.setEdipi(data.getEdipi());
			person.setFirstName(data.getFirstName());
			person.setLastName(data.getLastName());
			// birthDate as xs:date, with no time or zone
			person.setBirthDate(datatypeFactory.newXMLGregorianCalendar(dateFormat.format(data.getBirthDate())));
			person.setGender(data.getGender());
			response.getPerson().add(person);
		}
		return response;
	}
}
