package ralleno.mobile.a.scientech.group;

import java.util.ArrayList;
import java.util.Iterator;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.review.ReviewItemModel;

/**
 * One group post. arrCollectIds and arrCollectNames are parallel: entry i of each describes the
 * same collecting user, and callers add to and remove from both together.
 */
public class GroupModel
{
	private String id, name, content, avatar, makerId, makeDate;
	private ArrayList<String> arrUrl, arrCollectIds, arrCollectNames;

	private ArrayList<ReviewItemModel> arrReview;

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the makerId
	 */
	public String getMakerId()
	{
		return makerId;
	}

	/**
	 * @param makerId
	 *            the makerId to set
	 */
	public void setMakerId(String makerId)
	{
		this.makerId = makerId;
	}

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * @return the arrUrl
	 */
	public ArrayList<String> getArrUrl()
	{
		return arrUrl;
	}

	/**
	 * @param arrUrl
	 *            the arrUrl to set
	 */
	public void setArrUrl(ArrayList<String> arrUrl)
	{
		this.arrUrl = arrUrl;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar()
	{
		return avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	/**
	 * @return the arrCollectNames
	 */
	public ArrayList<String> getArrCollectNames()
	{
		return arrCollectNames;
	}

	/**
	 * @param arrCollectNames
	 *            the arrCollectNames to set
	 */
	public void setArrCollectNames(ArrayList<String> arrCollectNames)
	{
		this.arrCollectNames = arrCollectNames;
	}

	/**
	 * @return the arrCollectIds
	 */
	public ArrayList<String> getArrCollectIds()
	{
		return arrCollectIds;
	}

	/**
	 * @param arrCollectIds
	 *            the arrCollectIds to set
	 */
	public void setArrCollectIds(ArrayList<String> arrCollectIds)
	{
		this.arrCollectIds = arrCollectIds;
	}

	/**
	 * Index of the current user among the collector ids, or -1 when absent or when the list is
	 * null or empty. Callers use it both as a yes/no flag and as the index to remove.
	 */
	public int getIndexCollectItem()
	{
		if (arrCollectIds == null || arrCollectIds.size() < 1)
			return -1;

		for (int i = 0; i < arrCollectIds.size(); i++)
		{
			String ids = arrCollectIds.get(i);
			if (ids.equals(ST_Global.g_userId))
				return i;
		}
		return -1;
	}

	/**
	 * Collector names joined by ", ", or an empty string when there are none; callers test for the
	 * empty string to hide the collector row.
	 */
	public String getCollectUserNames()
	{
		String str = "";

		if (arrCollectNames == null || arrCollectNames.size() < 1)
			return str;

		Iterator<String> iterator = arrCollectNames.iterator();
		while (iterator.hasNext())
		{
			String users = iterator.next();
			str += users + ", ";
		}

		// Drops the trailing separator: names A and B build "A, B, " and become "A, B".
		str = str.substring(0, str.length() - 2);

		return str;
	}

	/**
	 * @return the arrReview
	 */
	public ArrayList<ReviewItemModel> getArrReview()
	{
		return arrReview;
	}

	/**
	 * @param arrReview
	 *            the arrReview to set
	 */
	public void setArrReview(ArrayList<ReviewItemModel> arrReview)
	{
		this.arrReview = arrReview;
	}

	/**
	 * @return the makeDate
	 */
	public String getMakeDate()
	{
		return makeDate;
	}

	/**
	 * @param makeDate
	 *            the makeDate to set
	 */
	public void setMakeDate(String makeDate)
	{
		this.makeDate = makeDate;
	}

}
