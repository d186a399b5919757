/*
 * A mutable holder for one gift, used by the gift list rows and the detail screen. Every field is
 * a String except the list of banner URLs, and any field never set stays null. The price is kept
 * as text, and the detail screen parses it back from its label when checking the balance.
 */
package ralleno.mobile.a.scientech.point;

import java.util.ArrayList;

public class PointPresentModel {	
	private String presentId;
	private String presentPhoto;
	private String presentName;
	private String presentState;
	private String presentPrice;
	private String presentDesc;
	private ArrayList<String> presentBanner;
	
	public PointPresentModel() {
	}

	public ArrayList<String> getPresentBanner() {
		return presentBanner;
	}

	/**
	 * Stores the given list itself, so later changes to that list show through the getter.
	 */
	public void setPresentBanner(ArrayList<String> prisentBanner) {
		this.presentBanner = prisentBanner;
	}

	public String getPresentDesc() {
		return presentDesc;
	}

	public void setPresentDesc(String prisentDesc) {
		this.presentDesc = prisentDesc;
	}

	public String getPresentId() {
		return presentId;
	}

	public void setPresentId(String prisentId) {
		this.presentId = prisentId;
	}

	public String getPresentPhoto() {
		return presentPhoto;
	}

	public void setPresentPhoto(String prisentPhoto) {
		this.presentPhoto = prisentPhoto;
	}

	public String getPresentState() {
		return presentState;
	}

	public void setPresentState(String prisentState) {
		this.presentState = prisentState;
	}

	public String getPresentName() {
		return presentName;
	}

	public void setPresentName(String prisentName) {
		this.presentName = prisentName;
	}

	public String getPresentPrice() {
		return presentPrice;
	}

	public void setPresentPrice(String prisentPrice) {
		this.presentPrice = prisentPrice;
	}
}
