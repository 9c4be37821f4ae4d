/*
 * Value holder for one media-store image: its content Uri, an optional decoded Bitmap and the
 * row's columns, all stored as strings. Each accessor stores or returns the value exactly as
 * given, with no checks or conversion. ImageControllerTest shows getLastImageInfo filling id,
 * data, title and longitude from the newest row, and leaving the Uri null when the store has no
 * rows.
 */
package net.ib.asp.android.graphics.image;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * ImageController.getLastImageInfo가 채우는 미디어 스토어의 최근 이미지 정보
 */
public class MediaImageBean {
	/**
	 * Stays null when no image row was found, so callers can test it to see whether the bean was
	 * filled.
	 */
	private Uri uri;
	private Bitmap bitmap;
	private String id;
	/**
	 * Holds the _data column, the test provider's value being "_data7" for id 7.
	 */
	private String data;
	private String displayName;
	private String title;
	private String bucketDisplayName;
	private String bucketId;
	/**
	 * Kept as the raw column text, so callers must parse it themselves before doing any date
	 * arithmetic.
	 */
	private String dateTaken;
	private String description;
	private String orientation;
	private String latitude;
	/**
	 * Spelled longiutde here and in its getter and setter, so callers must use those exact names.
	 */
	private String longiutde;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongiutde() {
		return longiutde;
	}

	public void setLongiutde(String longiutde) {
		this.longiutde = longiutde;
	}
}
