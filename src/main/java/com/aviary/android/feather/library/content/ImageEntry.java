/*
 * Holds the metadata of one image as read from a media-store style cursor by load and written back
 * as ContentValues by generateContentValues. The constructor first fills in defaults, and load
 * overwrites only the columns the cursor actually carries, so any omitted column keeps its
 * default. The two directions are not symmetric: generateContentValues writes title, description,
 * orientation, dates, mime type and optionally location, but never id, data, size or bucket
 * fields.
 */
package com.aviary.android.feather.library.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import com.aviary.android.feather.library.log.LoggerFactory;

public class ImageEntry {

	/** the local database id */
	private long id;
	/** the absolute filename of this media */
	private String data;
	/** the date added in seconds */
	private long dateAdded;
	/** the date taken in milliseconds */
	private long dateTaken;
	/** the image description */
	private String description;

	/** the media title */
	private String title;
	/** file size in bytes */
	private long size;

	/** the orientation */
	private int orientation;

	/** the media mime type */
	private String mimeType;

	/** the bucket this image belongs to */
	private long bucketId;

	/** the bucket name */
	private String bucketDisplayName;

	/** the location metadata if exists */
	private Location location;
	
	/**
	 * A value of -1 for id, size and bucketId marks them as not yet known. dateAdded is in seconds
	 * and dateTaken in milliseconds, so at a clock of 1700000000123 ms dateAdded becomes
	 * 1700000000 while dateTaken keeps all 13 digits.
	 */
	public ImageEntry() {
		id = -1;
		dateAdded = System.currentTimeMillis() / 1000L;
		dateTaken = System.currentTimeMillis();
		description = "";
		title = "";
		size = -1;
		orientation = 0;
		mimeType = "image/jpeg";
		bucketId = -1;
	}

	/**
	 * Keys match the column names that load reads, so an entry can round-trip these fields. Id,
	 * data, size and bucket values are not included, so the caller supplies them if needed.
	 */
	public ContentValues generateContentValues() {
		ContentValues values = new ContentValues();
		values.put( "title", title );
		values.put( "description", description );
		values.put( "orientation", orientation );
		values.put( "date_added", dateAdded );
		values.put( "datetaken", dateTaken );
		values.put( "mime_type", mimeType );

		// Latitude and longitude are added only when a location is set; otherwise both keys are
		// absent rather than zero.
		if ( null != location ) {
			values.put( "latitude", location.getLatitude() );
			values.put( "longitude", location.getLongitude() );
		}

		return values;
	}

	public String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public long getBucketId() {
		return bucketId;
	}

	public String getData() {
		return data;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public Location getLocation() {
		return location;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getOrientation() {
		return orientation;
	}

	public long getSize() {
		return size;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * getColumnIndex returns -1 for a column missing from the cursor's projection, and each guard
	 * then skips that field. The current value is kept, whether it is a constructor default or the
	 * result of an earlier load. The cursor must already be positioned on a row.
	 */
	public void load( Cursor cursor ) {
		int id_index = cursor.getColumnIndex( "_id" );
		int data_index = cursor.getColumnIndex( "_data" );
		int date_added_index = cursor.getColumnIndex( "date_added" );
		int date_taken_index = cursor.getColumnIndex( "datetaken" );
		int description_index = cursor.getColumnIndex( "description" );
		int title_index = cursor.getColumnIndex( "title" );
		int size_index = cursor.getColumnIndex( "_size" );
		int orientation_index = cursor.getColumnIndex( "orientation" );
		int mime_type_index = cursor.getColumnIndex( "mime_type" );
		int latitude_index = cursor.getColumnIndex( "latitude" );
		int longitude_index = cursor.getColumnIndex( "longitude" );
		int bucket_id_index = cursor.getColumnIndex( "bucket_id" );
		int bucket_name_index = cursor.getColumnIndex( "bucket_display_name" );

		if ( id_index > -1 ) id = cursor.getLong( id_index );
		if ( data_index > -1 ) data = cursor.getString( data_index );
		if ( date_added_index > -1 ) dateAdded = cursor.getLong( date_added_index );
		if ( date_taken_index > -1 ) dateTaken = cursor.getLong( date_taken_index );
		if ( description_index > -1 ) description = cursor.getString( description_index );
		if ( size_index > -1 ) size = cursor.getLong( size_index );
		if ( orientation_index > -1 ) orientation = cursor.getInt( orientation_index );
		if ( mime_type_index > -1 ) mimeType = cursor.getString( mime_type_index );
		if ( title_index > -1 ) title = cursor.getString( title_index );
		if ( bucket_id_index > -1 ) bucketId = cursor.getLong( bucket_id_index );
		if ( bucket_name_index > -1 ) bucketDisplayName = cursor.getString( bucket_name_index );

		// A location is built only when both coordinate columns exist. If either is missing, any
		// previously set location is left unchanged. The Location is given an empty provider name.
		if ( latitude_index > -1 && longitude_index > -1 ) {
			double latitude = cursor.getDouble( latitude_index );
			double longitude = cursor.getDouble( longitude_index );
			location = new Location( "" );
			location.setLatitude( latitude );
			location.setLongitude( longitude );
		}
	}

	/**
	 * Logs every field except location, one line per field.
	 */
	public void print( LoggerFactory.Logger logger ) {
		logger.log( "_id: " + id );
		logger.log( "title: " + title );
		logger.log( "time added: " + dateAdded );
		logger.log( "time taken: " + dateTaken );
		logger.log( "data: " + data );
		logger.log( "mime: " + mimeType );
		logger.log( "description: " + description );
		logger.log( "orientation: " + orientation );
		logger.log( "size: " + size );
		logger.log( "bucket id: " + bucketId );
		logger.log( "bucket name: " + bucketDisplayName );
	}

	public void setData( String data ) {
		this.data = data;
	}

	public void setDateAdded( long dateAdded ) {
		this.dateAdded = dateAdded;
	}

	public void setDateTaken( long dateTaken ) {
		this.dateTaken = dateTaken;
	}

	public void setDescription( String description ) {
		this.description = description;
	}

	public void setLocation( Location location ) {
		this.location = location;
	}

	public void setMimeType( String mimeType ) {
		this.mimeType = mimeType;
	}

	public void setOrientation( int orientation ) {
		this.orientation = orientation;
	}

	public void setSize( long size ) {
		this.size = size;
	}

	public void setTitle( String title ) {
		this.title = title;
	}
}
