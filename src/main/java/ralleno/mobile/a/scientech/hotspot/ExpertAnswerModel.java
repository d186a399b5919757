package ralleno.mobile.a.scientech.hotspot;

/**
 * One expert's answer to a hotspot question: expert name, answer time and text.
 */
public class ExpertAnswerModel {
	private String answerUserName, answerDate, answerContent;

	public String getAnswerUserName() {
		return answerUserName;
	}

	public void setAnswerUserName(String answerUserName) {
		this.answerUserName = answerUserName;
	}

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
}
