/*
 * Models one filter section of the search results: a name and display strings, a distance, a
 * location as latitude and longitude text, a sort order, a section title and index, and a list of
 * selectable items. Each AldanoSearchResultFilterItemBean carries an ID, a name, search content,
 * an int type and two flags, selected and isMatched. The section-level selectedOtherItems flag
 * sits beside the per-item selected flags, and this class does not link them, so callers set each
 * one.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoSearchResultFilterBean implements Serializable {

	/**
	 * The field is named isShowLong, but its accessors are isShowLong() and setShowLong(), so bean
	 * introspection sees a property called showLong; false until set.
	 */
	private boolean isShowLong;
	private String name;
	private String detail_display;
	private String refine_display;
	/**
	 * An int with no unit given here; 0 when unset.
	 */
	private int filterDistance;
	/**
	 * Location is held as text, so callers parse it before use.
	 */
	private String latitude;
	private String longitude;
	private String order;


	private String type_name;
	private String locationName;
	//全选 other的逻辑
	private boolean selectedOtherItems;

	private String sectionTitle;
	private int index;

	/**
	 * null until setList is called, so callers check for null before iterating.
	 */
	private List<AldanoSearchResultFilterItemBean> list;

	public String getDetail_display() {
		return detail_display;
	}

	public int getFilterDistance() {
		return filterDistance;
	}

	public int getIndex() {
		return index;
	}

	public String getLatitude() {
		return latitude;
	}

	public List<AldanoSearchResultFilterItemBean> getList() {
		return list;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getOrder() {
		return order;
	}

	public String getRefine_display() {
		return refine_display;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public String getType_name() {
		return type_name;
	}

	public boolean isSelectedOtherItems() {
		return selectedOtherItems;
	}

	public boolean isShowLong() {
		return isShowLong;
	}

	public void setDetail_display(String detail_display) {
		this.detail_display = detail_display;
	}

	public void setFilterDistance(int filterDistance) {
		this.filterDistance = filterDistance;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setList(List<AldanoSearchResultFilterItemBean> list) {
		this.list = list;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setRefine_display(String refine_display) {
		this.refine_display = refine_display;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setSelectedOtherItems(boolean selectedOtherItems) {
		this.selectedOtherItems = selectedOtherItems;
	}

	public void setShowLong(boolean showLong) {
		isShowLong = showLong;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * One selectable entry in a section; the int type defaults to 0 and both flags default to
	 * false.
	 */
	public static class AldanoSearchResultFilterItemBean implements Serializable {
		private String id;
		private String name;
		private String searchContent;
		private int type;
		private String detail_display;
		private boolean selected;

		/**
		 * As with isShowLong, the field name keeps the is prefix while the accessors are
		 * isMatched() and setMatched(), giving a bean property named matched.
		 */
		private boolean isMatched;

		public String getDetail_display() {
			return detail_display;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSearchContent() {
			return searchContent;
		}

		public int getType() {
			return type;
		}

		public boolean isMatched() {
			return isMatched;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setDetail_display(String detail_display) {
			this.detail_display = detail_display;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setMatched(boolean matched) {
			isMatched = matched;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSearchContent(String searchContent) {
			this.searchContent = searchContent;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
