/*
 * Holds one point-gain record as shown by PointGainListAdapter: an id, name, date and amount, all
 * kept as strings, with no checks or conversion in the setters.
 */
package ralleno.mobile.a.scientech.point;

public class PointGainModel {
	
	private String	gainId;
	
	private String	gainName;
	
	private String	gainDate;
	
	private String	gainNumber;	
	
	public String getGainId() {
		return gainId;
	}

	public void setGainId(String gainId) {
		this.gainId = gainId;
	}

	public String getGainName() {
		return gainName;
	}

	public void setGainName(String gainName) {
		this.gainName = gainName;
	}

	public String getGainDate() {
		return gainDate;
	}

	public void setGainDate(String gainDate) {
		this.gainDate = gainDate;
	}

	public String getGainNumber() {
		return gainNumber;
	}

	public void setGainNumber(String gainNumber) {
		this.gainNumber = gainNumber;
	}		
}
