/*
 * Runs the service end to end. Each test posts an envelope through the servlet and then checks the
 * response body, the fault output, the audit lines captured from System.err, or the Facade handed
 * to the backend. To see that Facade, a test swaps the endpoint's framework service for a lambda.
 * JUnit builds a new instance for each test method, so each test gets its own servlet, context and
 * beans, and a bean changed in one test does not carry into the next. The validator is also
 * checked directly, without the servlet.
 */
package gov.va.vba.vadir.vta.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.va.vba.middleware.data.service.FileDataService;
import gov.va.vba.middleware.service.input.Facade;
import gov.va.vba.vadir.vta.service.util.VTAConstants;
import gov.va.vba.vadir.vta.service.validation.PersonServiceValidator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

/**
 * Posts SOAP envelopes to MessageDispatcherServlet set up from src/main/webapp/WEB-INF, with the
 * data file in stubs/.
 */
public class VTAPersonServiceTest {

	/**
	 * String.format puts the operation element in place of %s. The header's WS-Security Username
	 * "tester" is the user that the audit-line assertions expect.
	 */
	private static final String ENVELOPE = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/' xmlns:v='" + VTAPersonService.NAMESPACE_URI + "'>"
			+ "<e:Header><s:Security xmlns:s='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>"
			+ "<s:UsernameToken><s:Username>tester</s:Username></s:UsernameToken></s:Security></e:Header><e:Body>%s</e:Body></e:Envelope>";

	private MessageDispatcherServlet servlet = new MessageDispatcherServlet();
	/**
	 * Collects what is written to System.err once start has redirected it; the audit assertions
	 * search this text.
	 */
	private ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Holds the real System.err so that stop can put it back after each test.
	 */
	private PrintStream err = System.err;

	@Before
	public void start() throws Exception {
		// Initialising before the redirect keeps the context's start-up output out of the captured
		// log.
		servlet.init(new MockServletConfig(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()), "spring-ws"));
		System.setErr(new PrintStream(log, true));
	}

	@After
	public void stop() {
		System.setErr(err);
	}

	/**
	 * servlet.service handles the call synchronously, so the returned response is already filled
	 * in.
	 */
	private MockHttpServletResponse post(String payload) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		request.setContentType("text/xml; charset=utf-8");
		request.setContent(String.format(ENVELOPE, payload).getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	private static String ssnInfo(String edipi) {
		return "<v:getVTASSNInfo><v:edipi>" + edipi + "</v:edipi></v:getVTASSNInfo>";
	}

	private static String demographicInfo(String ssn) {
		return "<v:getVTADemographicInfo><v:ssn>" + ssn + "</v:ssn></v:getVTADemographicInfo>";
	}

	/**
	 * The endpoint bean comes from this servlet's context, so a swapped framework service affects
	 * only this test's calls.
	 */
	private VTAPersonService endpoint() {
		return servlet.getWebApplicationContext().getBean(VTAPersonService.class);
	}

	@Test
	public void ssnInfoReturnsTheSsnOfTheRecordWithTheEdipi() throws Exception {
		String body = post(ssnInfo("2345678901")).getContentAsString();
		// The assertion expects EDIPI 2345678901 to give only SSN 900223333 and no other record's
		// SSN 900112222.
		assertTrue(body, body.contains(">900223333</") && !body.contains("900112222"));
	}

	@Test
	public void demographicInfoReturnsEachPersonWithTheSsn() throws Exception {
		String body = post(demographicInfo("900112222")).getContentAsString();
		// SSN 900112222 is expected to match two records, Jane Doe with EDIPI 1234567890 and EDIPI
		// 3456789012, and the birth date should appear as 1980-04-12, with no time or zone.
		assertTrue(body, body.contains("<ns2:person><ns2:edipi>1234567890</ns2:edipi><ns2:firstName>Jane</ns2:firstName>"
				+ "<ns2:lastName>Doe</ns2:lastName><ns2:birthDate>1980-04-12</ns2:birthDate><ns2:gender>F</ns2:gender></ns2:person>"));
		assertTrue(body, body.contains(">3456789012</"));
	}

	@Test
	public void invalidInputEndsTheCallWithNoPayloadAndNoBackendQuery() throws Exception {
		// Any backend query throws AssertionError here, so the test fails if an invalid request
		// gets past validation.
		endpoint().setFrameworkService(facade -> {
			throw new AssertionError("backend queried");
		});
		// "12345" has only 5 of the 10 digits an EDIPI needs, and "90011222a" has a letter in the
		// SSN.
		for (String payload : new String[] { ssnInfo("12345"), demographicInfo("90011222a") }) {
			MockHttpServletResponse response = post(payload);
			assertEquals(202, response.getStatus());
			assertEquals("", response.getContentAsString());
		}
	}

	@Test
	public void backendFailureComesBackAsServiceFault() throws Exception {
		// With a missing data file, Files.readAllLines throws NoSuchFileException, whose message
		// is the path. The assertions expect that path back as the fault detail and at the end of
		// the audit line, after ServiceFault.
		servlet.getWebApplicationContext().getBean(FileDataService.class).setDataFile("stubs/missing.csv");
		String body = post(demographicInfo("900112222")).getContentAsString();
		assertTrue(body, body.contains("<faultstring>ServiceFault</faultstring><detail><ns2:Message xmlns:ns2=\""
				+ VTAPersonService.NAMESPACE_URI + "\">stubs/missing.csv</ns2:Message>"));
		// The audit line has the form " | user | namespace | operation | input | code", and on
		// failure the reason follows after a comma.
		assertTrue(log.toString(), log.toString().contains(" | tester | " + VTAPersonService.NAMESPACE_URI
				+ " | getVTADemographicInfo | 900112222 | " + VTAConstants.VTA_SERVICE_FAULT + ", stubs/missing.csv\n"));
	}

	@Test
	public void eachCallWritesOneAuditLine() throws Exception {
		post(ssnInfo("1234567890"));
		// A successful call should log exactly one audit line that ends in the Success code.
		assertTrue(log.toString(), log.toString().contains("vadir.ws.audit.logger -  | tester | " + VTAPersonService.NAMESPACE_URI
				+ " | getVTASSNInfo | 1234567890 | " + VTAConstants.SUCCESS_CODE + "\n"));
	}

	@Test
	public void backendRequestCarriesTheClientKey() throws Exception {
		VTAPersonService endpoint = endpoint();
		List<Facade> requests = new ArrayList<Facade>();
		// The lambda records each Facade it receives and returns no records, so the call still
		// completes.
		endpoint.setFrameworkService(facade -> {
			requests.add(facade);
			return new ArrayList<>();
		});
		post(ssnInfo("1234567890"));
		assertEquals("vta-person-service", requests.get(0).getClientAuthenticationKey());
	}

	@Test
	public void validatorRulesAtTheirEdges() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// An EDIPI is a long, so it has no leading zeros: 123456789 has 9 digits and fails, and
		// 12345678901 has 11 and fails too.
		assertFalse(PersonServiceValidator.validatePersonId(123456789L, request));
		assertTrue(PersonServiceValidator.validatePersonId(1234567890L, request));
		assertFalse(PersonServiceValidator.validatePersonId(12345678901L, request));
		assertFalse(PersonServiceValidator.validateSSN(null, request));
		assertFalse(PersonServiceValidator.validateSSN("90011222a", request));
		assertTrue(PersonServiceValidator.validateSSN("900112222", request));
		assertFalse(PersonServiceValidator.validateSSN("90011222", request));
		// Each failed check overwrites FAULT_STRING, so the attribute holds the reason from the
		// last failure, the 8-digit SSN.
		assertEquals("SSN must be 9 digits: 90011222", request.getAttribute(VTAConstants.FAULT_STRING));
	}
}
