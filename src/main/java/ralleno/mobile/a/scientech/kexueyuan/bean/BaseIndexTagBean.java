package ralleno.mobile.a.scientech.kexueyuan.bean;

/** Holds the index letter (A–Z or #) under which the index bar groups an item. */
public abstract class BaseIndexTagBean {

	private String baseIndexTag;

	public String getBaseIndexTag() {
		return baseIndexTag;
	}

	public void setBaseIndexTag(String baseIndexTag) {
		this.baseIndexTag = baseIndexTag;
	}
}
