package ralleno.mobile.a.scientech.kexueyuan.bean;

/** A tutor of the 导师 list: name, short info, photo path and the link of the tutor's page; indexed by name. */
public class Daoshi extends BaseIndexPinyinBean {

	private String filelink;
	private String filepath;
	private String name;
	private String subinfo;

	@Override
	public String getTarget() {
		return name;
	}

	public String getFilelink() {
		return filelink;
	}

	public void setFilelink(String filelink) {
		this.filelink = filelink;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubinfo() {
		return subinfo;
	}

	public void setSubinfo(String subinfo) {
		this.subinfo = subinfo;
	}
}
