package gov.va.vba.middleware.data.service;

import gov.va.vba.middleware.service.input.Facade;
import gov.va.vba.middleware.service.input.SearchCriteria;
import gov.va.vba.vadir.data.VADIRData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VADIR middleware: looks the records up in a CSV data file
 * (edipi,ssn,firstName,lastName,birthDate,gender), read anew on every call.
 */
public class FileDataService implements IDataService {

	private String dataFile;

	/**
	 * Returns, in file order, the records whose SSN matches the criteria's SSN when one is set,
	 * else those whose EDIPI matches.
	 */
	@Override
	public List<VADIRData> getVADIRData(Facade facade) throws Exception {
		String key = facade.getClientAuthenticationKey();
		if (key == null || key.isEmpty()) {
			throw new IllegalArgumentException("Request carries no client authentication key");
		}
		SearchCriteria criteria = facade.getSearchCriteria();
		List<String> lines = Files.readAllLines(Paths.get(dataFile));
		List<VADIRData> records = new ArrayList<VADIRData>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split(",", -1);
			if (f.length != 6) {
				throw new IllegalStateException("Malformed row in " + dataFile + ": " + line);
			}
			VADIRData data = new VADIRData(Long.parseLong(f[0]), f[1], f[2], f[3],
					dateFormat.parse(f[4]), f[5]);
			if (criteria.getSsn() != null ? criteria.getSsn().equals(data.getSsn()) : criteria.getDodEdiPnId() == data.getEdipi()) {
				records.add(data);
			}
		}
		return records;
	}

	public void setDataFile(String dataFile) {
		this.dataFile = dataFile;
	}
}
