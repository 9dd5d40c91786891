package com.pelrano.vo.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /place/places: the top-level places of a user, each with its sub places. array must
 * not be null.
 */
public class PlaceListResp implements Serializable {

	private static final long serialVersionUID = 6038275129416832570L;
	private List<Place> array;

	public List<Place> getArray() {
		return array;
	}

	public void setArray(List<Place> array) {
		this.array = array;
	}

	/**
	 * One place of the list.
	 */
	public static class Place implements Serializable {

		private static final long serialVersionUID = 1964720381547203168L;
		private Integer placeId;
		private String placeImage;
		private String placeName;
		/**
		 * Callers cast this list to ArrayList<SubPlace>, put it in Intents and add to it, so it
		 * starts as an empty ArrayList (Jackson also builds an ArrayList). setSubPlaces(null)
		 * removes that guarantee.
		 */
		private List<SubPlace> subPlaces;

		public Place() {
			subPlaces = new ArrayList<SubPlace>();
		}

		public Integer getPlaceId() {
			return placeId;
		}

		public void setPlaceId(Integer placeId) {
			this.placeId = placeId;
		}

		public String getPlaceImage() {
			return placeImage;
		}

		public void setPlaceImage(String placeImage) {
			this.placeImage = placeImage;
		}

		public String getPlaceName() {
			return placeName;
		}

		public void setPlaceName(String placeName) {
			this.placeName = placeName;
		}

		public List<SubPlace> getSubPlaces() {
			return subPlaces;
		}

		public void setSubPlaces(List<SubPlace> subPlaces) {
			this.subPlaces = subPlaces;
		}

	}

	/**
	 * One sub place. Travels in Intents and Bundles inside an ArrayList, so it is Serializable.
	 */
	public static class SubPlace implements Serializable {

		private static final long serialVersionUID = 4403987231870616529L;
		private Integer subPlaceId;
		private String subPlaceName;

		public Integer getSubPlaceId() {
			return subPlaceId;
		}

		public void setSubPlaceId(Integer subPlaceId) {
			this.subPlaceId = subPlaceId;
		}

		public String getSubPlaceName() {
			return subPlaceName;
		}

		public void setSubPlaceName(String subPlaceName) {
			this.subPlaceName = subPlaceName;
		}

	}

}
