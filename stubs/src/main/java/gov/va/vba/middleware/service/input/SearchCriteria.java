package gov.va.vba.middleware.service.input;

/**
 * Stand-in for the VADIR middleware: what a request searches by.
 */
public class SearchCriteria {

	private long dodEdiPnId;
	private String ssn;
	private int socialSecurityNumberSrchTyp;

	public long getDodEdiPnId() {
		return dodEdiPnId;
	}

	public void setDodEdiPnId(long dodEdiPnId) {
		this.dodEdiPnId = dodEdiPnId;
	}

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}

	public void setSocialSecurityNumberSrchTyp(int socialSecurityNumberSrchTyp) {
		this.socialSecurityNumberSrchTyp = socialSecurityNumberSrchTyp;
	}
}
