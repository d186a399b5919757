/*
 * Holds the data for one hot-spot question as String fields with plain getters and setters, plus
 * its list of expert answers. HotSpotQALayout reads it to build its row, parsing the id to an int
 * and showing the review count as text.
 */
package ralleno.mobile.a.scientech.hotspot;

import java.util.ArrayList;

public class HotSpotQAModel
{
	/**
	 * Must hold a decimal integer string, because HotSpotQALayout parses it with Integer.parseInt.
	 */
	private String questionId;
	private String quesUserName;
	private String quesUserPhoto;
	private String questionTitle;
	private String questionDate;
	/**
	 * Shown as-is and passed on unchanged when the answer screen opens.
	 */
	private String reviewCount;

	/**
	 * HotSpotQALayout iterates this list while it builds its row, so set it before the layout is
	 * built; the setter stores the given reference itself.
	 */
	private ArrayList<ExpertAnswerModel> arrExpertAnswer;

	public String getQuestionId()
	{
		return questionId;
	}

	public void setQuestionId(String questionId)
	{
		this.questionId = questionId;
	}

	public String getQuesUserName()
	{
		return quesUserName;
	}

	public void setQuesUserName(String quesUserName)
	{
		this.quesUserName = quesUserName;
	}

	public String getQuesUserPhoto()
	{
		return quesUserPhoto;
	}

	public void setQuesUserPhoto(String quesUserPhoto)
	{
		this.quesUserPhoto = quesUserPhoto;
	}

	public String getQuestionTitle()
	{
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle)
	{
		this.questionTitle = questionTitle;
	}

	public String getQuestionDate()
	{
		return questionDate;
	}

	public void setQuestionDate(String questionDate)
	{
		this.questionDate = questionDate;
	}

	public String getReviewCount()
	{
		return reviewCount;
	}

	public void setReviewCount(String reviewCount)
	{
		this.reviewCount = reviewCount;
	}

	public ArrayList<ExpertAnswerModel> getArrExpertAnswer()
	{
		return arrExpertAnswer;
	}

	public void setArrExpertAnswer(
			ArrayList<ExpertAnswerModel> arrExpertAnswer)
	{
		this.arrExpertAnswer = arrExpertAnswer;
	}

}
