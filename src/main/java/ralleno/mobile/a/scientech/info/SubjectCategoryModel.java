/*
 * Serializable data for one subject column: id, display text, on and off icon paths, a selection
 * value and a URL. The three-argument constructor fills only id, text and selection. Equality
 * looks only at the column text, so two models with different ids but the same text "Space" are
 * equal, and list lookups match by text alone.
 */
package ralleno.mobile.a.scientech.info;

import java.io.Serializable;

public class SubjectCategoryModel implements Serializable {
	private String columeId, columeText, columeIconOn, columeIconOff;
	/**
	 * Integer rather than int, so it can be null, as it is after the empty constructor.
	 */
	private Integer selected;
	private String columnUrl;
	
	public SubjectCategoryModel() {
		
	}
	
	public SubjectCategoryModel(String _id, String _text, Integer _select) {
		columeId = _id;
		columeText = _text;
		selected = _select;
		
	}

	public String getColumeId() {
		return columeId;
	}

	public void setColumeId(String columeId) {
		this.columeId = columeId;
	}

	public String getColumeText() {
		return columeText;
	}

	public void setColumeText(String columeText) {
		this.columeText = columeText;
	}

	public String getColumeIconOn() {
		return columeIconOn;
	}

	public void setColumeIconOn(String columeIconOn) {
		this.columeIconOn = columeIconOn;
	}

	public String getColumeIconOff() {
		return columeIconOff;
	}

	public void setColumeIconOff(String columeIconOff) {
		this.columeIconOff = columeIconOff;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
	
	@Override  
	public boolean equals(Object obj) {
		SubjectCategoryModel p = (SubjectCategoryModel)obj;    
	    return p!=null && (getColumeText().equals(p.getColumeText()));
	    } 

	public String getColumnUrl() {
		return columnUrl;
	}

	public void setColumnUrl(String columnUrl) {
		this.columnUrl = columnUrl;
	}
}
