/*
 * Holds one post of the user's list as strings, all filled from the server's JSON fields: the id
 * sent to the detail screen, the title kept in myinfoQuest, the image name and the time.
 */
package ralleno.mobile.a.scientech.myinfo;

public class MyInfoModel {
	private String myinfoId;
	private String myinfoQuest;
	private String myinfoDate;
	private String myinfoImage;

	public String getMyinfoId() {
		return myinfoId;
	}

	public void setMyinfoId(String myinfoId) {
		this.myinfoId = myinfoId;
	}

	public String getMyinfoQuest() {
		return myinfoQuest;
	}

	public void setMyinfoQuest(String myinfoQuest) {
		this.myinfoQuest = myinfoQuest;
	}

	public String getMyinfoDate() {
		return myinfoDate;
	}

	public void setMyinfoDate(String myinfoDate) {
		this.myinfoDate = myinfoDate;
	}

	public String getMyinfoImage() {
		return myinfoImage;
	}

	public void setMyinfoImage(String myinfoImage) {
		this.myinfoImage = myinfoImage;
	}
}
