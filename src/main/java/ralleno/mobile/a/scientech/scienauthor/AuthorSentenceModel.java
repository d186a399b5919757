/*
 * Holds one article's fields as plain getters and setters, with no logic or checks.
 */
package ralleno.mobile.a.scientech.scienauthor;

/** One article of a science author, as listed on the author page, the feed and subscribed-author rows. */
public class AuthorSentenceModel {

	/**
	 * The numeric article id; authorId below is kept as text, so comparing the two needs a
	 * conversion.
	 */
	private int id;
	private String title;
	/**
	 * The date is kept as the text it was given; nothing here parses it.
	 */
	private String createDate;
	private String image;
	private String profileImage;
	private String profileTitle;
	private String authorId;
	private int sequence;

	public AuthorSentenceModel() {
	}

	/**
	 * Sets only the id, title, date and image; the profile fields and authorId stay null and
	 * sequence stays 0.
	 */
	public AuthorSentenceModel(String createDate, int id, String image, String title) {
		this.createDate = createDate;
		this.id = id;
		this.image = image;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getProfileTitle() {
		return profileTitle;
	}

	public void setProfileTitle(String profileTitle) {
		this.profileTitle = profileTitle;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
