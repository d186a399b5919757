package ralleno.mobile.a.scientech.kexueyuan.bean;

import java.util.ArrayList;
import java.util.List;

/** One type of the activity plan (活动计划) with the entries listed under it. */
public class ActPlanItem {

	private String typeName;
	private ArrayList<TypeValue> list = new ArrayList<TypeValue>();

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<TypeValue> getList() {
		return list;
	}

	public void setList(ArrayList<TypeValue> list) {
		this.list = list;
	}

	/** One plan entry: its name, picture, kind and link. */
	public static class TypeValue {
		private int id;
		private String name;
		private int type;
		private String link;
		private String filepath;

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}
	}
}
