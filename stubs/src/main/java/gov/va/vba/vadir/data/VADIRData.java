package gov.va.vba.vadir.data;

import java.util.Date;

/**
 * Stand-in for the VADIR middleware: one VADIR person record.
 */
public class VADIRData {

	private long edipi;
	private String ssn;
	private String firstName;
	private String lastName;
	private Date birthDate;
	private String gender;

	public VADIRData(long edipi, String ssn, String firstName, String lastName, Date birthDate, String gender) {
		this.edipi = edipi;
		this.ssn = ssn;
		this.firstName = firstName;
		this.lastName = lastName;
		this.birthDate = birthDate;
		this.gender = gender;
	}

	public long getEdipi() {
		return edipi;
	}

	public String getSsn() {
		return ssn;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public String getGender() {
		return gender;
	}
}
