/*
 * Persists and queries chat and alert messages in the chat_messages_patient SQLite table, serving
 * both as a plain message object and as a set of static database helpers. Callers fill an instance
 * through a constructor or setters, then pass it to addChatsinDB or addChatsinDBViaURI, which copy
 * its fields into ContentValues for the columns that TABLE_CHAT_MESSAGES_CREATION_STRING creates.
 * Later calls update delivery status, media location, thumbnails and read flags, keyed by stanza
 * id, original id, or patient and sender ids. Other calls read rows back as display maps, badge
 * counters, or PatientEntity and ChatAlert summaries. fetchChatsFromDB also writes the shared
 * counter ConstantDef.indexOfListToAddedForChatMessages, which ends up holding the last filled
 * index of the list it returned.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.model.NotificationInfo;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.JsonObject;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMessages {

	private int id;
	private String messageType;
	private String messgageText;
	private String messageLocation;
	private String messageSenderReceiverUserId;
	private Integer senderReceiverId;
	/**
	 * 1 marks an incoming message: fetchChatsFromDB then shows the received time, and the unread
	 * and notification queries select only direction 1. Any other value is treated as outgoing and
	 * shows the sent time.
	 */
	private Integer direction;
	String selfGeneratedStanzaId;

	/**
	 * 0 means unread and 1 means read; the count helpers match read = 0 and the update helpers set
	 * read to 1.
	 */
	private Integer read;
	/**
	 * Only rows with deleted = 0 are listed by fetchChatsFromDB, getChatAlert and getLastAlert.
	 */
	private Integer deleted;

	private String sentDateTime;
	private String receivedDateTime;

	private String serverReceivedDateTime;
	private String receiverReceivedDateTime;

	/**
	 * Holds the codes below: 1 and 2 for delivery from updateChatsStatus, and 5 to 7 for media
	 * download. The column is declared TEXT, so updateChatsStatus parses the stored value back
	 * with Integer.parseInt.
	 */
	private Integer status;
	private Integer sentStatus;
	private Integer serverReceivedStatus;
	private Integer receiverReceivedStatus;
	private String thumbnailId;
	private String orignalId;
	private String mediaType;
	/**
	 * Stored in message_date_time_utc, which fixes message order: fetchChatsFromDB,
	 * getLastStanzaId, getLastRow and getDoctorIdToMoveViewRecord all sort on it.
	 */
	private long message_date_time_utc;

	/**
	 * Delivery codes. deliveredToServer (1) is also the sentStatus every full constructor starts
	 * with. updateChatsStatus never replaces deliveredToReceiver (2) with 1.
	 */
	private static int deliveredToServer = 1;
	private static int deliveredToReceiver = 2;
	/**
	 * Download codes for media rows. updateImageUrlInDB writes downloadedStatus (7) once a file
	 * path is known, and updateImageStatusInDB writes whichever code it is given, keyed by
	 * original id.
	 */
	public static int notDownloadedStatus = 5;
	public static int downloadingStatus = 6;
	static int downloadedStatus = 7;
	/**
	 * Kept only in memory: neither insert helper copies it, and insertThumbnailImageInDB writes
	 * the blob onto the row separately, keyed by stanza id.
	 */
	private byte[] thumbNailImageByte;

	public byte[] getThumbNailImageByte() {
		return thumbNailImageByte;
	}

	public void setThumbNailImageByte(byte[] thumbNailImageByte) {
		this.thumbNailImageByte = thumbNailImageByte;
	}

	private Timestamp dateCreated;
	private Timestamp dateUpdated;

	private String stanzaId;
	
	private long receivedDateTimeUTC;

	private JsonObject messgageJson;

	/**
	 * Table name used by most queries here. getOtherMessages, getDoctorIdToMoveViewRecord and
	 * getUnreadMsgForPatient spell the name out literally, so they must be edited along with this
	 * constant.
	 */
	public static final String CHAT_MESSAGES = "chat_messages_patient";

	public static final String KEY_ID = "id";
	public static final String MESSAGE_TYPE = "message_type";
	/**
	 * getOtherMessages spells this column name out literally, so both must change together.
	 */
	public static final String MESSAGE_TEXT = "messgage_text";
	public static final String MESSAGE_LOC = "message_location";
	public static final String MESSAGE_SENDER_RECEIVER_USER_ID = "message_sender_receiver_user_id";
	public static final String MESSAGE_SENDER_RECEIVER_ID = "sender_receiver_id";
	public static final String ACTIVATION_CODE = "activationCode";

	public static final String DIRECTION = "direction";
	public static final String READ = "read";
	public static final String DELETED = "deleted";

	public static final String SENT_DATE_TIME_STAMP = "sent_date_time";
	public static final String RECEIVED_DATE_TIME_STAMP = "received_date_time";
	public static final String SERVER_RECEIVED_DATE_TIME_STAMP = "server_received_date_time";
	public static final String RECEIVER_RECEIVED_DATE_TIME_STAMP = "receiver_received_date_time";
	
	public static final String SENT_STATUS = "sent_status";
	public static final String SERVER_RECEIVED_STATUS = "server_received_status";
	public static final String RECEIVER_RECEIVED_STATUS = "receiver_received_status";

	public static final String STATUS = "status";
	public static final String DATE_CREATED = "date_created";
	public static final String DATE_UPDATED = "date_updated";
	public static final String KEY_PATIENT_ID = "patient_id";

	public static final String KEY_STANZA_ID = "stanzaId";
	public static final String THUMBNAIL_ID = "thumbnail_id";
	public static final String ORIGNAL_ID = "orignal_id";
	public static final String THUMBNAIL_BYTE_ARRAY = "thumbnail_byte_array";
	public static final String MEDIA_TYPE = "media_type";

	public static final String KEY_PT_CHAT_DATE = "ptChatDate";
	public static final String KEY_PT_CHAT = "ptChat";
	public static final String KEY_PT_CHAT_LEFT = "ptChatLeft";

	/**
	 * Map keys under which fetchChatsFromDB stores, for each listed row, the display time, the
	 * text, and the direction flag ("true" for incoming).
	 */
	public static final String KEY_PHYSIO_CHAT_DATE = "physioChatDate";
	public static final String KEY_PHYSIO_CHAT = "physioChat";
	public static final String KEY_PHYSIO_CHAT_LEFT = "physioChatLeft";

	/**
	 * Set to "true" on every map that fetchChatsFromDB adds.
	 */
	public static final String KEY_PHYSIO_CHAT_SHOW ="keyphysiochatshow";
	
	/**
	 * A locally produced stanza id held apart from the stanzaId column.
	 * isSelfGeneratedStanzaIdExist counts it, getLastStanzaId returns it, and getChatAlert copies
	 * it into nickName.
	 */
	public static final String SELF_GENERATED_STANZA_ID = "selfGeneratedStanzaId";
	public static final String MESSAGE_SAVED_DATE_TIME_UTC = "message_date_time_utc";

	/**
	 * id autoincrements. date_created and date_updated default to CURRENT_TIMESTAMP, so inserts
	 * that omit them still meet NOT NULL. status is TEXT although the class holds an Integer.
	 * Under SQLite affinity rules the declared type LONG gives NUMERIC affinity, so integer values
	 * in message_date_time_utc sort numerically. activationCode and patient_id have no matching
	 * instance field; patient_id is filled from the insert helpers' argument.
	 */
	public static final String TABLE_CHAT_MESSAGES_CREATION_STRING = "CREATE TABLE "
			+ CHAT_MESSAGES
			+ " ("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_STANZA_ID
			+ " TEXT,"
			+ MESSAGE_TYPE
			+ " TEXT,"
			+ MESSAGE_TEXT
			+ " TEXT,"
			+ MESSAGE_LOC
			+ " TEXT,"
			+ MESSAGE_SENDER_RECEIVER_USER_ID
			+ " TEXT,"
			+ MESSAGE_SENDER_RECEIVER_ID
			+ " INTEGER,"
			+ DIRECTION
			+ " INTEGER,"
			+ READ
			+ " INTEGER,"
			+ DELETED
			+ " INTEGER,"
			+ SENT_DATE_TIME_STAMP
			+ " TEXT ,"
			+SENT_STATUS
			+" INTEGER,"
			+ SERVER_RECEIVED_DATE_TIME_STAMP
			+ " TEXT ,"
			+SERVER_RECEIVED_STATUS
			+" INTEGER,"
			+ RECEIVER_RECEIVED_DATE_TIME_STAMP
			+ " TEXT ,"
			+RECEIVER_RECEIVED_STATUS
			+" INTEGER,"
			+RECEIVED_DATE_TIME_STAMP
			+ " TEXT ,"
			+ STATUS
			+ " TEXT,"
			+ DATE_CREATED
			+ " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL ,"
			+ DATE_UPDATED
			+ " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
			+ THUMBNAIL_ID
			+ " TEXT,"
			+ ORIGNAL_ID
			+ " TEXT,"
			+ THUMBNAIL_BYTE_ARRAY
			+" BLOB,"
			+ MEDIA_TYPE
			+ " TEXT," 
			+KEY_PATIENT_ID
			+ " INTEGER," 
			+SELF_GENERATED_STANZA_ID
			+ " TEXT," 
			+ACTIVATION_CODE
			+ " TEXT," 
			+ MESSAGE_SAVED_DATE_TIME_UTC
			+ " LONG" 
			+ ")";
	
	/**
	 * Builds a message for insertion, with sentStatus starting at deliveredToServer (1). id, the
	 * thumbnail and original ids, the receipt times and the UTC time stay at their defaults. The
	 * int arguments are boxed into the Integer fields, so senderReceiverId and direction are never
	 * null here.
	 */
	public ChatMessages(String messageType, String messgageText,
			String messageLocation, String messageSenderReceiverUserId,
			int senderReceiverId, int direction, Integer read, Integer deleted,
			String sentDateTime, String receivedDateTime, Integer status,
			String stanzaId, String mediaType) {
		super();
		this.messageType = messageType;
		this.messgageText = messgageText;
		this.messageLocation = messageLocation;
		this.messageSenderReceiverUserId = messageSenderReceiverUserId;
		this.senderReceiverId = senderReceiverId;
		this.read = read;
		this.deleted = deleted;
		this.sentDateTime = sentDateTime;
		this.sentStatus=deliveredToServer;
		this.receivedDateTime = receivedDateTime;
		this.status = status;
		this.direction = direction;
		this.stanzaId = stanzaId;
		this.mediaType = mediaType;
	}

	/**
	 * Same as the constructor above, but also records the thumbnail id and the original id. The
	 * original id is what updateImageUrlInDB and updateImageStatusInDB later match rows on.
	 */
	public ChatMessages(String messageType, String messgageText,
			String messageLocation, String messageSenderReceiverUserId,
			int senderReceiverId, int direction, Integer read, Integer deleted,
			String sentDateTime, String receivedDateTime, Integer status,
			String stanzaId, String mediaType, String thumbNailId,
			String orignalId) {
		super();
		this.messageType = messageType;
		this.messgageText = messgageText;
		this.messageLocation = messageLocation;
		this.messageSenderReceiverUserId = messageSenderReceiverUserId;
		this.senderReceiverId = senderReceiverId;
		this.read = read;
		this.deleted = deleted;
		this.sentDateTime = sentDateTime;
		this.sentStatus=deliveredToServer;
		this.receivedDateTime = receivedDateTime;
		this.status = status;
		this.direction = direction;
		this.stanzaId = stanzaId;
		this.mediaType = mediaType;
		this.thumbnailId = thumbNailId;
		this.orignalId = orignalId;
	}

	public ChatMessages() {

	}

	/**
	 * Holds only the delivery-view fields that showMessageStatus reads back. Every other field
	 * keeps its default, including sentStatus, which stays null.
	 */
	public ChatMessages(String stanzaId, String message, String sent_date_time,
			String serverRecivedDateTime, String receiverReceivedDateTime) {

		this.stanzaId = stanzaId;
		this.messgageText = message;
		this.sentDateTime = sent_date_time;
		this.serverReceivedDateTime = serverRecivedDateTime;
		this.receiverReceivedDateTime = receiverReceivedDateTime;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessgageText() {
		return messgageText;
	}

	public void setMessgageText(String messgageText) {
		this.messgageText = messgageText;
	}

	public String getMessageLocation() {
		return messageLocation;
	}

	public void setMessageLocation(String messageLocation) {
		this.messageLocation = messageLocation;
	}

	public Integer getRead() {
		return read;
	}

	public void setRead(Integer read) {
		this.read = read;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public String getSentDateTime() {
		return sentDateTime;
	}

	public void setSentDateTime(String sentDateTime) {
		this.sentDateTime = sentDateTime;
	}

	public String getReceivedDateTime() {
		return receivedDateTime;
	}

	public void setReceivedDateTime(String receivedDateTime) {
		this.receivedDateTime = receivedDateTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Timestamp getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Timestamp dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Timestamp getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(Timestamp dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public String getMessageSenderReceiverUserId() {
		return messageSenderReceiverUserId;
	}

	public void setMessageSenderReceiverUserId(
			String messageSenderReceiverUserId) {
		this.messageSenderReceiverUserId = messageSenderReceiverUserId;
	}

	public Integer getSenderReceiverId() {
		return senderReceiverId;
	}

	public void setSenderReceiverId(Integer senderReceiverId) {
		this.senderReceiverId = senderReceiverId;
	}

	/**
	 * Inserts one row straight into db, copying each persisted field and tagging the row with
	 * patientId. As a static synchronized method it locks on the ChatMessages class, so it never
	 * overlaps with fetchChatsFromDB or updateChatsStatus, which take the same lock.
	 */
	synchronized public static void addChatsinDB(ChatMessages message,
			int patientId, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_TYPE, message.getMessageType());
		values.put(MESSAGE_TEXT, message.getMessgageText());
		values.put(MESSAGE_LOC, message.getMessageLocation());
		values.put(MESSAGE_SENDER_RECEIVER_USER_ID,
				message.getMessageSenderReceiverUserId());
		values.put(DIRECTION, message.getDirection());
		values.put(MESSAGE_SENDER_RECEIVER_ID, message.getSenderReceiverId());
		values.put(ChatMessages.READ, message.getRead());
		values.put(DELETED, message.getDeleted());
		values.put(SENT_DATE_TIME_STAMP, message.getSentDateTime());
		values.put(RECEIVED_DATE_TIME_STAMP, message.getReceivedDateTime());
		values.put(STATUS, message.getStatus());
		values.put(KEY_STANZA_ID, message.getStanzaId());
		values.put(MEDIA_TYPE, message.getMediaType());
		values.put(THUMBNAIL_ID, message.getThumbnailId());
		values.put(ORIGNAL_ID, message.getOrignalId());

		// When no creation time is set, the column is left out so that the table default
		// CURRENT_TIMESTAMP applies.
		if (message.getDateCreated() != null)
			values.put(DATE_CREATED, message.getDateCreated().toString());

		// Each receipt flag is written as 1 only together with its receipt time. Without the time,
		// both columns stay NULL until updateChatsStatus fills them.
		if (message.getServerReceivedDateTime() != null) {
			values.put(SERVER_RECEIVED_DATE_TIME_STAMP,
					message.getServerReceivedDateTime());
			values.put(SERVER_RECEIVED_STATUS, 1);
		}

		if (message.getReceiverReceivedDateTime() != null) {
			values.put(RECEIVER_RECEIVED_DATE_TIME_STAMP,
					message.getReceiverReceivedDateTime());
			values.put(RECEIVER_RECEIVED_STATUS, 1);
		}
		values.put(KEY_PATIENT_ID, patientId);
		values.put(SELF_GENERATED_STANZA_ID, message.getSelfGeneratedStanzaId());
		values.put(MESSAGE_SAVED_DATE_TIME_UTC, message.getMessage_date_time_utc());

		db.insert(CHAT_MESSAGES, null, values);
	}

	/**
	 * Builds the same ContentValues as addChatsinDB but inserts through the content resolver at
	 * PatientEntityContentProvider.ALERT_LIST_URI, so the provider decides where the row lands.
	 * This path takes no class lock.
	 */
	public static void addChatsinDBViaURI(ChatMessages message, int patientId,
			ContentResolver context) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_TYPE, message.getMessageType());
		values.put(MESSAGE_TEXT, message.getMessgageText());
		values.put(MESSAGE_LOC, message.getMessageLocation());
		values.put(MESSAGE_SENDER_RECEIVER_USER_ID,
				message.getMessageSenderReceiverUserId());
		values.put(DIRECTION, message.getDirection());
		values.put(MESSAGE_SENDER_RECEIVER_ID, message.getSenderReceiverId());
		values.put(ChatMessages.READ, message.getRead());
		values.put(DELETED, message.getDeleted());
		values.put(SENT_DATE_TIME_STAMP, message.getSentDateTime());
		values.put(RECEIVED_DATE_TIME_STAMP, message.getReceivedDateTime());
		values.put(STATUS, message.getStatus());
		values.put(KEY_STANZA_ID, message.getStanzaId());
		values.put(MEDIA_TYPE, message.getMediaType());
		values.put(THUMBNAIL_ID, message.getThumbnailId());
		values.put(ORIGNAL_ID, message.getOrignalId());

		if (message.getDateCreated() != null)
			values.put(DATE_CREATED, message.getDateCreated().toString());

		if (message.getServerReceivedDateTime() != null) {
			values.put(SERVER_RECEIVED_DATE_TIME_STAMP,
					message.getServerReceivedDateTime());
			values.put(SERVER_RECEIVED_STATUS, 1);
		}

		if (message.getReceiverReceivedDateTime() != null) {
			values.put(RECEIVER_RECEIVED_DATE_TIME_STAMP,
					message.getReceiverReceivedDateTime());
			values.put(RECEIVER_RECEIVED_STATUS, 1);
		}
		values.put(KEY_PATIENT_ID, patientId);
		values.put(SELF_GENERATED_STANZA_ID, message.getSelfGeneratedStanzaId());
		values.put(MESSAGE_SAVED_DATE_TIME_UTC, message.getMessage_date_time_utc());

		context.insert(PatientEntityContentProvider.ALERT_LIST_URI, values);

	}

	/**
	 * Rebuilds chatList in place with display maps for one conversation and returns that same
	 * list. patientUserId is bound to message_sender_receiver_user_id and patientDbId to
	 * patient_id. Non-deleted rows come back oldest first by message_date_time_utc.
	 * senderReceiverId is placed as the LIMIT, so at most that many rows are read. A row becomes a
	 * map only if it has something to show.
	 */
	synchronized public static ArrayList fetchChatsFromDB(String patientDbId,
			int senderReceiverId, String patientUserId,
			ArrayList<HashMap<String, String>> chatList, SQLiteDatabase db) {

		SQLiteDatabase dbryry = db;

		String selectQuery = "SELECT " + KEY_ID + "," + MESSAGE_TEXT + ","
				+ MESSAGE_SENDER_RECEIVER_USER_ID + "," + DIRECTION + ","
				+ SENT_DATE_TIME_STAMP + "," + RECEIVED_DATE_TIME_STAMP + ","
				+ KEY_STANZA_ID + "," + STATUS + "," + DATE_CREATED + " , "
				+ MESSAGE_LOC + " , " + ORIGNAL_ID + " , " + MEDIA_TYPE
				+ ", " + THUMBNAIL_BYTE_ARRAY + ", " + MESSAGE_TYPE + ", " + MESSAGE_SAVED_DATE_TIME_UTC
				+ " FROM " + CHAT_MESSAGES 
				+ " WHERE deleted=0 "
				+ "and " + MESSAGE_SENDER_RECEIVER_USER_ID 
				+ "= ?"
				+ " AND " + KEY_PATIENT_ID + "=?"
				+ " ORDER BY " + MESSAGE_SAVED_DATE_TIME_UTC + " ASC LIMIT " + senderReceiverId;
		Cursor cursor = dbryry.rawQuery(selectQuery, new String[] {
				String.valueOf(patientUserId), String.valueOf(patientDbId) });
		// Clearing the list first and resetting the shared counter keeps stale entries from
		// surviving a reload. The counter then doubles as the insertion position for each new map.
		chatList.clear();
		ConstantDef.indexOfListToAddedForChatMessages = 0;

		// looping through all rows and adding to list
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				String senderReceiverId2 = cursor.getString(cursor
						.getColumnIndex(MESSAGE_SENDER_RECEIVER_USER_ID));
				String physioChat;
				String physioChatDate;
				// Incoming rows (direction 1) are flagged "true" and show the received time; all
				// other rows show the sent time.
				if (cursor.getInt(cursor.getColumnIndex(DIRECTION)) == 1) {
					physioChat = "true";
					physioChatDate = cursor.getString(cursor
							.getColumnIndex(RECEIVED_DATE_TIME_STAMP));
				} else {
					physioChatDate = cursor.getString(cursor
							.getColumnIndex(SENT_DATE_TIME_STAMP));
					physioChat = "false";
				}

				String orignalId = cursor.getString(cursor
						.getColumnIndex(ORIGNAL_ID));
				 
				 String chatImageLocation = cursor.getString(cursor
						 .getColumnIndex(MESSAGE_LOC));
				 
				 // The location key is present but null unless a file is found, and the filter
				 // below relies on that.
				 map.put("chatImageLocation", null);
				 // Media handling applies when the location is non-blank or the original id is
				 // non-empty; a null location is checked as an empty path. If the file exists, its
				 // path and stored media type are exposed. Otherwise media_type becomes a
				 // placeholder: "thumbnailImage" when message_type equals Image ignoring case,
				 // else "thumbnailPDF". For example, an Image row whose file is missing gets
				 // thumbnailImage and no chatImageLocation.
				 if ((chatImageLocation != null && !chatImageLocation.trim()
							.equals("") && chatImageLocation.trim().length() > 0)
							|| (orignalId != null && !orignalId.equals(""))) {
						File file = new File(chatImageLocation != null ? chatImageLocation : "");
						if (file.exists()) {
							map.put("chatImageLocation", chatImageLocation);
							map.put("media_type", cursor.getString(cursor
									.getColumnIndex(MEDIA_TYPE)));
						} else {
							if ("Image"
									.equalsIgnoreCase(cursor
											.getString(cursor
													.getColumnIndex(MESSAGE_TYPE)))) {
								map.put("media_type", "thumbnailImage");
							} else {
								map.put("media_type", "thumbnailPDF");
							}
						}
						map.put("orignal_id",
								orignalId);
					}

				// With Java operator precedence this reads: keep the row if a file location was
				// found, or if the text is neither blank nor exactly "sent you image", or if an
				// original id exists. So a media row that is not yet downloaded still shows, while
				// a bare caption of "sent you image" with no media is dropped.
				if (map.get("chatImageLocation") != null
						|| !cursor
								.getString(
										cursor.getColumnIndex(MESSAGE_TEXT))
								.trim().equals("")
						&& !cursor
								.getString(
										cursor.getColumnIndex(MESSAGE_TEXT))
								.equals("sent you image")
						|| (orignalId != null && !orignalId.equals(""))) {
					map.put(KEY_PHYSIO_CHAT_DATE, physioChatDate);

					map.put(KEY_PHYSIO_CHAT, cursor.getString(cursor
							.getColumnIndex(MESSAGE_TEXT)));
					map.put(KEY_PHYSIO_CHAT_LEFT, physioChat);
					map.put(KEY_PHYSIO_CHAT_SHOW, "true");
					map.put(KEY_STANZA_ID, cursor.getString(cursor
							.getColumnIndex(KEY_STANZA_ID)));
					map.put(STATUS, cursor.getString(cursor
							.getColumnIndex(STATUS)));
					map.put(ChatMessages.MESSAGE_TYPE, cursor.getString(cursor
							.getColumnIndex(ChatMessages.MESSAGE_TYPE)));
					// The UTC time is turned into a string because every map value is a String.
					map.put(ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC, cursor.getLong(cursor
							.getColumnIndex(ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC)) + "");

					 // Inserting at the counter position appends in query order. After three kept
					 // rows the counter is 3 and the list holds them at 0, 1 and 2.
					 chatList.add(ConstantDef.indexOfListToAddedForChatMessages, map);
				 	 ConstantDef.indexOfListToAddedForChatMessages++;
				}
			} while (cursor.moveToNext());
			// Stepped back so the shared counter names the last filled index: 2 in the example
			// above. If rows were read but none were kept it ends at -1; with no rows at all it is
			// 0.
			ConstantDef.indexOfListToAddedForChatMessages--;
		}
		else
		{
			ConstantDef.indexOfListToAddedForChatMessages = 0;
		}
		cursor.close();

		return chatList;
	}

	/**
	 * Returns one ChatEntity per sender user id among incoming rows, carrying the number of rows
	 * with read = 0 as a string plus a date_created. Senders whose messages are all read still
	 * appear, with count 0. Because date_created is neither grouped nor aggregated, SQLite takes
	 * it from one row of the group. Groups are ordered by received_date_time, newest first.
	 */
	public static List getUnreadMessagesCount(SQLiteDatabase db) {
		String countQuery = "select message_sender_receiver_user_id,date_created,SUM(CASE WHEN read =0  THEN 1 ELSE 0 END)  as messageCount from "
				+ ChatMessages.CHAT_MESSAGES
				+ "  where "
				+ " direction=1 group by message_sender_receiver_user_id order by received_date_time desc ";
		Cursor cursor = db.rawQuery(countQuery, null);

		List<ChatEntity> unreadMessageList = new ArrayList<ChatEntity>();
		ChatEntity messageCount;
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			do {
				String userId = cursor.getString(cursor
						.getColumnIndex(MESSAGE_SENDER_RECEIVER_USER_ID));
				String messageCountStr = cursor.getString(cursor
						.getColumnIndex("messageCount"));
				String messageDatetime = cursor.getString(cursor
						.getColumnIndex(ChatMessages.DATE_CREATED));
				messageCount = new ChatEntity(userId, messageCountStr,
						messageDatetime);
				unreadMessageList.add(messageCount);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return unreadMessageList;
	}

	public String getStanzaId() {
		return stanzaId;
	}

	public void setStanzaId(String stanzaId) {
		this.stanzaId = stanzaId;
	}

	public String getServerReceivedDateTime() {
		return serverReceivedDateTime;
	}

	public void setServerReceivedDateTime(String serverReceivedDateTime) {
		this.serverReceivedDateTime = serverReceivedDateTime;
	}

	public String getReceiverReceivedDateTime() {
		return receiverReceivedDateTime;
	}

	public void setReceiverReceivedDateTime(String receiverReceivedDateTime) {
		this.receiverReceivedDateTime = receiverReceivedDateTime;
	}

	public Integer getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(Integer sentStatus) {
		this.sentStatus = sentStatus;
	}

	public Integer getServerReceivedStatus() {
		return serverReceivedStatus;
	}

	public void setServerReceivedStatus(Integer serverReceivedStatus) {
		this.serverReceivedStatus = serverReceivedStatus;
	}

	public Integer getReceiverReceivedStatus() {
		return receiverReceivedStatus;
	}

	public void setReceiverReceivedStatus(Integer receiverReceivedStatus) {
		this.receiverReceivedStatus = receiverReceivedStatus;
	}

	/**
	 * True when any row in any conversation already carries this stanza id, which lets a caller
	 * detect a repeated stanza id before inserting.
	 */
	public static boolean checkForStanzaId(String stanzaId, SQLiteDatabase db) {
		SQLiteDatabase dbryry = db;

		String selectQuery = "SELECT " + KEY_STANZA_ID + "  FROM "
				+ CHAT_MESSAGES + " WHERE  " + KEY_STANZA_ID + "=?";
		Cursor cursor = dbryry.rawQuery(selectQuery,
				new String[] { stanzaId });

		boolean exists = (cursor.getCount() > 0);

		cursor.close();
		return exists;
	}

	/**
	 * Records a delivery receipt on every row with the stanza id. For 1 it stamps the server time
	 * and flag, but keeps status 2 if a matching row already has it, so a late server receipt does
	 * not lower a delivered message. For 2 it stamps the receiver time and flag. Values other than
	 * 1 and 2 add no columns. Times come from Helper.getCurrentTimeStamp.
	 */
	synchronized public static void updateChatsStatus(int status,
			String stanzaId, SQLiteDatabase db) {

		SQLiteDatabase dbryry = db;

		ContentValues args = new ContentValues();
		if (status == ChatMessages.deliveredToServer) {
			status = ChatMessages.deliveredToServer;
			String selectQuery = "SELECT " + STATUS + "  FROM "
					+ CHAT_MESSAGES + " WHERE  " + KEY_STANZA_ID + "=?";
			Cursor cursor = dbryry.rawQuery(selectQuery,
					new String[] { stanzaId });
			// an already delivered-to-receiver status is never downgraded
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				do {
					// Status is stored as TEXT, so it is read as a string and parsed; a null or
					// non-numeric value makes Integer.parseInt throw NumberFormatException.
					int value = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(STATUS)));
					if (value == ChatMessages.deliveredToReceiver)
						status = ChatMessages.deliveredToReceiver;

				} while (cursor.moveToNext());
			}
			cursor.close();
			args.put(STATUS, status);

			args.put(SERVER_RECEIVED_DATE_TIME_STAMP, Helper.getCurrentTimeStamp());
			args.put(SERVER_RECEIVED_STATUS, 1);
		} 
		else if (status == ChatMessages.deliveredToReceiver)
		{
			args.put(STATUS, status);
			args.put(RECEIVER_RECEIVED_DATE_TIME_STAMP, Helper.getCurrentTimeStamp());
			args.put(RECEIVER_RECEIVED_STATUS, 1);
		}
		// The update covers every row with the stanza id, the same set whose status was just read.
		db.update(ChatMessages.CHAT_MESSAGES, args, KEY_STANZA_ID + "=?",
				new String[] { stanzaId });
	}

	/**
	 * Reads the sent, server-receipt and receiver-receipt times for a stanza id into a status-only
	 * ChatMessages. When several rows share the id, the last row read wins; when none match, it
	 * returns null.
	 */
	public static ChatMessages showMessageStatus(String stanzaId,
			SQLiteDatabase db) {
		ChatMessages message= null;
		
		String selectQuery = "SELECT " + KEY_STANZA_ID + ", " + MESSAGE_TEXT + ", " + SENT_DATE_TIME_STAMP + ", " + SERVER_RECEIVED_DATE_TIME_STAMP 
				+ ", " + RECEIVER_RECEIVED_DATE_TIME_STAMP + " FROM "
				+ CHAT_MESSAGES + " WHERE  " + KEY_STANZA_ID + "=?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { stanzaId });
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			do {
				String sid = cursor.getString(cursor
						.getColumnIndex(KEY_STANZA_ID));
				String message_text = cursor.getString(cursor
						.getColumnIndex(MESSAGE_TEXT));
				String sent_date_time = cursor.getString(cursor
						.getColumnIndex(SENT_DATE_TIME_STAMP));
				String server_received_date_time = cursor.getString(cursor
						.getColumnIndex(SERVER_RECEIVED_DATE_TIME_STAMP));
				String receiver_received_date_time = (cursor.getString(cursor
						.getColumnIndex(RECEIVER_RECEIVED_DATE_TIME_STAMP)));
				 message = new ChatMessages(
						sid,
						message_text, sent_date_time,
						server_received_date_time,
						receiver_received_date_time);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return message;

	}

	/**
	 * Marks every row with this original id as downloaded (status 7) and records the local path.
	 * The media type is written to both media_type and message_type, and message_type is the
	 * column the Image check in fetchChatsFromDB reads.
	 */
	public static void updateImageUrlInDB(String orignalId, String path,
			String mediaType, SQLiteDatabase db) {

		SQLiteDatabase dbryry = db;

		ContentValues args = new ContentValues();
		args.put(MESSAGE_LOC, path);
		args.put(MEDIA_TYPE, mediaType);
		args.put(STATUS, ChatMessages.downloadedStatus);
		args.put(MESSAGE_TYPE, mediaType);

		dbryry.update(ChatMessages.CHAT_MESSAGES, args, ORIGNAL_ID + "=?",
				new String[] { orignalId });
	}

	/**
	 * Stores the thumbnail bytes on every row with the stanza id. Because this is an update,
	 * nothing is stored if no such row exists yet.
	 */
	public static void insertThumbnailImageInDB(byte[] thumbNailImageByte,
			String stanzaId, SQLiteDatabase db) {

		SQLiteDatabase dbryry = db;

		ContentValues args = new ContentValues();
		args.put(THUMBNAIL_BYTE_ARRAY, thumbNailImageByte);

		dbryry.update(ChatMessages.CHAT_MESSAGES, args, KEY_STANZA_ID + "=?",
				new String[] { stanzaId });
	}

	public String getThumbnailId() {
		return thumbnailId;
	}

	public void setThumbnailId(String thumbnailId) {
		this.thumbnailId = thumbnailId;
	}

	public String getOrignalId() {
		return orignalId;
	}

	public void setOrignalId(String orignalId) {
		this.orignalId = orignalId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Lists incoming messages from senders whose id is not among the doctor table's doctor_id
	 * values, pairing each sender id with its message text. The id is read with getInt, turned
	 * into a string and parsed back to build the NotificationInfo.
	 */
	public static List<NotificationInfo> getOtherMessages(SQLiteDatabase db) {

		String selectQuery = "SELECT messgage_text,message_sender_receiver_user_id from"
				+ " chat_messages_patient where "
				+ "direction=1 and  message_sender_receiver_user_id not in (SELECT distinct(doctor_id) from doctor)";

		Cursor c = db.rawQuery(selectQuery, null);
		List<NotificationInfo> unreadMessageList = new ArrayList<NotificationInfo>();
		NotificationInfo messageCount;
		if (c.moveToFirst() && c.getCount() > 0) {
			do {
				String doctorId = c
						.getInt(c
								.getColumnIndex(MESSAGE_SENDER_RECEIVER_USER_ID))
						+ "";
				String doctorName = c
						.getString(c.getColumnIndex(MESSAGE_TEXT));
				messageCount = new NotificationInfo(Integer.parseInt(doctorId),
						doctorName);
				unreadMessageList.add(messageCount);
			} while (c.moveToNext());
		}
		c.close();
		return unreadMessageList;
	}
	
	/**
	 * Marks read every unread row whose sender_receiver_id is not a doctor_id in
	 * patient_on_radar_entity, and returns how many rows changed. getOtherUnReadMessageCount
	 * counts that same set.
	 */
	public static int updateUnReadMessages(SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ChatMessages.READ, 1);
		int rowsUpdated = db
				.update(ChatMessages.CHAT_MESSAGES,
						contentValues,
						ChatMessages.READ
								+ " = 0 and "
								+ ChatMessages.MESSAGE_SENDER_RECEIVER_ID
								+ " not in (select doctor_id from patient_on_radar_entity)",
						null);
		return rowsUpdated;
	}

	/**
	 * Counts the rows that updateUnReadMessages would mark, returning 0 when the query yields no
	 * row.
	 */
	public static int getOtherUnReadMessageCount(SQLiteDatabase db) {
		int count = 0;
		String selectQuery = "SELECT count() as 'count' from " + ChatMessages.CHAT_MESSAGES
				+ " where "
				+ ChatMessages.READ + " = 0 and " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID
				+ " not in (select doctor_id from patient_on_radar_entity)";

		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst() && c.getCount() > 0) {
			count = c.getInt(c.getColumnIndex("count"));
		}
		c.close();
		return count;
	}

	/**
	 * Writes a raw status code, such as downloadingStatus (6), on every row that shares the
	 * original id.
	 */
	public static void updateImageStatusInDB(String orignalId, int status, SQLiteDatabase db) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ChatMessages.STATUS, status);
		db.update(ChatMessages.CHAT_MESSAGES, contentValues,
				ORIGNAL_ID + "=?", new String[] { orignalId });
	}

	/**
	 * Returns a ChatAlert for the newest row by date_created for that user id, or null when there
	 * is none. The type is always "Text", and the time is the received time when present, else the
	 * sent time.
	 */
	public static ChatAlert getLatestChatMessage(String patientId, SQLiteDatabase db) {
		String selectQuery = "select * from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.MESSAGE_SENDER_RECEIVER_USER_ID
				+ " =?" + " order by " + ChatMessages.DATE_CREATED + " desc limit 1";
		ChatAlert latestChatEntity = null;
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(patientId) });
		if (c.moveToFirst() && c.getCount() > 0) {
			latestChatEntity = new ChatAlert();
			latestChatEntity.setMessage(c.getString(c.getColumnIndex(ChatMessages.MESSAGE_TEXT)));
			latestChatEntity.setMessageType("Text");
			if (c.getString(c.getColumnIndex(ChatMessages.RECEIVED_DATE_TIME_STAMP)) != null) {
				latestChatEntity.setMessageTime(c.getString(c.getColumnIndex(ChatMessages.RECEIVED_DATE_TIME_STAMP)));
			} else {
				latestChatEntity.setMessageTime(c.getString(c.getColumnIndex(ChatMessages.SENT_DATE_TIME_STAMP)));
			}
		}
		c.close();
		return latestChatEntity;
	}

	/**
	 * Like getLatestChatMessage, but only for rows whose type is not 'Text'. Rows with a NULL type
	 * are left out too, because != against NULL is not true in SQL. It keeps the real type and
	 * always uses the received time, which may be null.
	 */
	public static ChatAlert getLatestAlertMessage(String patientId, SQLiteDatabase db) {
		String selectQuery = "select * from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.MESSAGE_SENDER_RECEIVER_USER_ID
				+ " =?" + " and " + ChatMessages.MESSAGE_TYPE + " != 'Text' order by "
				+ ChatMessages.DATE_CREATED + " desc limit 1";
		ChatAlert latestAlertEntity = null;
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(patientId) });
		if (c.moveToFirst() && c.getCount() > 0) {
			latestAlertEntity = new ChatAlert();
			latestAlertEntity.setMessage(c.getString(c.getColumnIndex(ChatMessages.MESSAGE_TEXT)));
			latestAlertEntity.setMessageType(c.getString(c.getColumnIndex(ChatMessages.MESSAGE_TYPE)));
			latestAlertEntity.setMessageTime(c.getString(c.getColumnIndex(ChatMessages.RECEIVED_DATE_TIME_STAMP)));
		}
		c.close();
		return latestAlertEntity;
	}

	/**
	 * Counts a patient's unread rows of one message type across all senders. count(read) counts
	 * non-null read values, and the filter makes them all 0.
	 */
	public static int getPrescriptionUnreadCount(int patientId, String messageType, SQLiteDatabase db) {
		String query = "Select count(read) as count from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_TYPE + " = ? AND " + ChatMessages.READ + " = 0";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(messageType) }, null);
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return count;
	}

	/**
	 * Marks read one sender's messages of one type for a patient and returns how many rows
	 * changed. The sender id is compared as a quoted string; the column's INTEGER affinity lets
	 * SQLite convert it to a number before comparing.
	 */
	public static int setReadFlag(int patientId, int doctorId, String messageType, DbHelper dbHelper) {
		ContentValues values = new ContentValues();
		values.put(ChatMessages.READ, 1);
		String where = ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = '" + doctorId + "' AND " + ChatMessages.MESSAGE_TYPE + " = ?";
		int updateReadUnreadMessages = dbHelper.getWritableDatabase().update(ChatMessages.CHAT_MESSAGES, values, where, new String[] { String.valueOf(messageType) });
		return updateReadUnreadMessages;
	}

	/**
	 * Same as setReadFlag, but covers messages of every type from that sender.
	 */
	public static int setReadFlagForAll(int patientId, int doctorId, DbHelper dbHelper) {
		ContentValues values = new ContentValues();
		values.put(ChatMessages.READ, 1);
		String where = ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = '" + doctorId + "'";
		int updateReadUnreadMessages = dbHelper.getWritableDatabase().update(ChatMessages.CHAT_MESSAGES, values, where, null);
		return updateReadUnreadMessages;
	}

	/**
	 * The same update sent through the content resolver at ALERT_LIST_URI instead of a direct
	 * database handle.
	 */
	public static int setReadFlagForAll(int patientId, int doctorId, ContentResolver context) {
		ContentValues values = new ContentValues();
		values.put(ChatMessages.READ, 1);
		String where = ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = '" + doctorId + "'";
		int updateReadUnreadMessages = context.update(PatientEntityContentProvider.ALERT_LIST_URI, values, where, null);
		return updateReadUnreadMessages;
	}

	/**
	 * Marks read every 'monitoring_data_review' message for the patient, whatever the sender.
	 */
	public static int setReadForMonitoringReview(int patientId, DbHelper dbHelper) {
		ContentValues values = new ContentValues();
		values.put(ChatMessages.READ, 1);
		String where = ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_TYPE + " = 'monitoring_data_review'";
		int updateReadUnreadMessages = dbHelper.getWritableDatabase().update(ChatMessages.CHAT_MESSAGES, values, where, null);
		return updateReadUnreadMessages;
	}

	/**
	 * Counts unread messages of one type from one sender to a patient. Unlike
	 * getPriscriptionUnreadCountForDoctor, it matches the sender on
	 * message_sender_receiver_user_id, the text user id, rather than sender_receiver_id.
	 */
	public static int getUnreadMsgCount(int patientId, int doctorId, String messageType, SQLiteDatabase db) {
		String query = "Select count(read) as count from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_SENDER_RECEIVER_USER_ID + " = '" + doctorId + "' AND " + ChatMessages.MESSAGE_TYPE + " = ? AND " + ChatMessages.READ + " = 0";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(messageType) }, null);
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return count;
	}

	/**
	 * Counts every unread message of any type from one sender user id to the patient; with no
	 * result row it returns 0.
	 */
	public static int getUnreadChatCount(int patientId, int doctorId, SQLiteDatabase db) {
		String query = "Select count(read) as count from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_SENDER_RECEIVER_USER_ID + " = '" + doctorId + "' AND " + ChatMessages.READ + " = 0";
		Cursor cursor = db.rawQuery(query, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		return 0;
	}

	/**
	 * The same count as getUnreadChatCount, but keyed on sender_receiver_id.
	 */
	public static int getPriscriptionUnreadCountForDoctor(int patientId, int doctorId, SQLiteDatabase db) {
		String query = "Select count(read) as count from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.KEY_PATIENT_ID + " = " + patientId + " AND " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = '" + doctorId + "' AND " + ChatMessages.READ + " = 0";
		Cursor cursor = db.rawQuery(query, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		return 0;
	}

	/**
	 * For each patient_on_radar_entity row of this patient whose hideDoctorStatus is 0, the
	 * subquery counts that doctor's unread messages to the patient. Hidden doctors add 0, and the
	 * outer SUM gives the total. Example: two visible doctors with 3 and 1 unread, plus a hidden
	 * one with 5, give 4.
	 */
	public static int getAllCount(int patientId, SQLiteDatabase db) {
		String query = "SELECT sum(case When hideDoctorStatus = 0 THEN(Select count(read) as count from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.READ + " = 0 and " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = pre.doctor_id and " + ChatMessages.KEY_PATIENT_ID + " = pre.patient_id and " + ChatMessages.KEY_PATIENT_ID + " =" + patientId + " and pre.patient_id =" + patientId + " )" + " else 0 END )"
				+ "from patient_on_radar_entity as pre ";
		Cursor cursor = db.rawQuery(query, null, null);
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return count;
	}
	
	/**
	 * Returns how many rows carry this self-generated stanza id; any value above 0 means the id is
	 * already stored.
	 */
	public static int isSelfGeneratedStanzaIdExist(String stanzaId, SQLiteDatabase db) {
		String query = "Select count(id) as count from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.SELF_GENERATED_STANZA_ID + " = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(stanzaId) });
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return count;
	}

	public String getSelfGeneratedStanzaId() {
		return selfGeneratedStanzaId;
	}

	public void setSelfGeneratedStanzaId(String selfGeneratedStanzaId) {
		this.selfGeneratedStanzaId = selfGeneratedStanzaId;
	}

	public long getMessage_date_time_utc() {
		return message_date_time_utc;
	}

	public void setMessage_date_time_utc(long message_date_time_utc) {
		this.message_date_time_utc = message_date_time_utc;
	}

	/**
	 * Returns the self-generated stanza id of the newest message between doctor and patient by UTC
	 * time, or an empty string when they have none.
	 */
	public static String getLastStanzaId(int patientId, int doctorId, SQLiteDatabase db) {
		String query = " Select " + ChatMessages.SELF_GENERATED_STANZA_ID + " from " + ChatMessages.CHAT_MESSAGES + " where " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = " + doctorId + " AND " + ChatMessages.KEY_PATIENT_ID + " = " + patientId + " order by " + ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC + " DESC limit 1";
		Cursor cursor = db.rawQuery(query, null, null);
		String lastStanzaId = "";
		if(cursor !=null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastStanzaId = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		return lastStanzaId;
	}

	/**
	 * Finds the newest message with this sender id and returns a PatientEntity holding its sender
	 * id as the doctor id and its patient id. With no rows, the entity comes back with nothing
	 * set.
	 */
	public static PatientEntity getLastRow (int doctorId, SQLiteDatabase db) {
		String query = " Select " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + ", " + ChatMessages.KEY_PATIENT_ID + " from " + ChatMessages.CHAT_MESSAGES + " WHERE " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = " + doctorId + " order by " + ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC + " DESC limit 1";
		Cursor cursor = db.rawQuery(query, null, null);
		PatientEntity patientOnRadarEntity = new PatientEntity();
		if(cursor !=null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			patientOnRadarEntity.setDoctorID(cursor.getInt(0));
			patientOnRadarEntity.setPatientID(cursor.getInt(1));
		}
		return patientOnRadarEntity;
	}

	/**
	 * Turns every non-deleted message between the doctor and patient into a CHAT_ALERT
	 * PatientEntity, in whatever order SQLite returns them, since the query has no ORDER BY. The
	 * stanza id goes into nickName and the UTC time into created_on. The text with "FCM: "
	 * stripped goes into message, the raw text into messageType, and the message type into
	 * firstName.
	 */
	public static List<PatientEntity> getChatAlert(int patientId, int doctorId, SQLiteDatabase db) {
		List<PatientEntity> chatAlertList = new ArrayList<>();
		String query =  "SELECT " + ChatMessages.MESSAGE_TEXT+"," + ChatMessages.MESSAGE_TYPE + ", " + ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC +", "
				+ ChatMessages.SELF_GENERATED_STANZA_ID +" FROM " + ChatMessages.CHAT_MESSAGES 
				+ " WHERE " + ChatMessages.DELETED + "=0 " + "and " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + 
				"= '" + doctorId  
				+ "' AND " + ChatMessages.KEY_PATIENT_ID + "=" + patientId;

		Cursor cursor = db.rawQuery(query, null, null);
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				PatientEntity patientOnRadarEntity  = new PatientEntity();
				patientOnRadarEntity.setType("CHAT_ALERT");
				patientOnRadarEntity.setRemark("CHAT_ALERT");
				patientOnRadarEntity.setNickName(cursor.getString(cursor.getColumnIndex(ChatMessages.SELF_GENERATED_STANZA_ID)));
				patientOnRadarEntity.setCreated_on(cursor.getLong(cursor.getColumnIndex(ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC)));
				
				String message = cursor.getString(cursor.getColumnIndex(ChatMessages.MESSAGE_TEXT));
				// replace removes every occurrence of the marker, not only a leading one.
				if(message.contains("FCM: ")){
					message = message.replace("FCM: ", "");
				}
				patientOnRadarEntity.setMessage(message);
				patientOnRadarEntity.setMessageType(cursor.getString(cursor.getColumnIndex(ChatMessages.MESSAGE_TEXT)));
				patientOnRadarEntity.setFirstName(cursor.getString(cursor.getColumnIndex(ChatMessages.MESSAGE_TYPE)));
				patientOnRadarEntity.setDoctorID(doctorId);
				patientOnRadarEntity.setPatientID(patientId);
				chatAlertList.add(patientOnRadarEntity);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return chatAlertList;

	}
	
	/**
	 * Builds the same CHAT_ALERT entity as getChatAlert, but only for the row with the highest id,
	 * which is the most recently inserted because id autoincrements. With no rows it returns a
	 * blank PatientEntity, never null.
	 */
	public static PatientEntity getLastAlert(int patientId, int doctorId, SQLiteDatabase db) {
		List<PatientEntity> chatAlertList = new ArrayList<PatientEntity>();
		String query =  "SELECT " + ChatMessages.MESSAGE_TEXT+"," + ChatMessages.MESSAGE_TYPE + ", " + ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC +", "
				+ ChatMessages.SELF_GENERATED_STANZA_ID +" FROM " + ChatMessages.CHAT_MESSAGES 
				+ " WHERE " + ChatMessages.DELETED + "=0 " + "and " + ChatMessages.MESSAGE_SENDER_RECEIVER_ID + 
				"= '" + doctorId  
				+ "' AND " + ChatMessages.KEY_PATIENT_ID + "=" + patientId + " Order by "+ChatMessages.KEY_ID +" DESC limit 1";

		Cursor cursor = db.rawQuery(query, null, null);
		PatientEntity patientOnRadarEntity  = new PatientEntity();
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				patientOnRadarEntity.setType("CHAT_ALERT");
				patientOnRadarEntity.setRemark("CHAT_ALERT");
				patientOnRadarEntity.setNickName(cursor.getString(cursor.getColumnIndex(ChatMessages.SELF_GENERATED_STANZA_ID)));
				patientOnRadarEntity.setCreated_on(cursor.getLong(cursor.getColumnIndex(ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC)));
				
				String message = cursor.getString(cursor.getColumnIndex(ChatMessages.MESSAGE_TEXT));
				if(message.contains("FCM: ")){
					message = message.replace("FCM: ", "");
				}
				patientOnRadarEntity.setMessage(message);
				patientOnRadarEntity.setMessageType(cursor.getString(cursor.getColumnIndex(ChatMessages.MESSAGE_TEXT)));
				patientOnRadarEntity.setFirstName(cursor.getString(cursor.getColumnIndex(ChatMessages.MESSAGE_TYPE)));
				patientOnRadarEntity.setDoctorID(doctorId);
				patientOnRadarEntity.setPatientID(patientId);
				chatAlertList.add(patientOnRadarEntity);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return patientOnRadarEntity;

	}

	public long getReceivedDateTimeUTC() {
		return receivedDateTimeUTC;
	}

	public void setReceivedDateTimeUTC(long receivedDateTimeUTC) {
		this.receivedDateTimeUTC = receivedDateTimeUTC;
	}

	public JsonObject getMessgageJson() {
		return messgageJson;
	}

	public void setMessgageJson(JsonObject messgageJson) {
		this.messgageJson = messgageJson;
	}

	/**
	 * Selects the message text alongside max(message_date_time_utc); SQLite then takes the bare
	 * column from the row holding the maximum. That gives the newest 'health_monitor_code' text
	 * from that doctor to that patient. Both ids are bound as strings.
	 */
	public static String getActivationMsg(String patientId, String doctorId, SQLiteDatabase db) {
		String query =  "select " + ChatMessages.MESSAGE_TEXT + ", " + "max(" + ChatMessages.MESSAGE_SAVED_DATE_TIME_UTC + ")" + " from " + ChatMessages.CHAT_MESSAGES 
				+ " where " + ChatMessages.KEY_PATIENT_ID + " = ? AND "
				+ ChatMessages.MESSAGE_TYPE + " = 'health_monitor_code' AND "
				+ ChatMessages.MESSAGE_SENDER_RECEIVER_ID + " = ?";
		
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(patientId), String.valueOf(doctorId) });
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String activationMsg = cursor.getString(0);
			cursor.close();
			return activationMsg;
		}
		if (cursor != null)
			cursor.close();
		return query;
	}

	/**
	 * Counts unread rows in the whole table, across all patients and senders.
	 */
	public static int getUnreadMessagePatientCount(SQLiteDatabase db) {
		String query =  "Select count(" + ChatMessages.READ + ") as count from " + ChatMessages.CHAT_MESSAGES 
				+ " where " + ChatMessages.READ + " = 0";
		Cursor cursor = db.rawQuery(query, null, null);
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		return 0;
	}

	/**
	 * Returns the sender_receiver_id of the patient's newest unread message by UTC time, or 0 when
	 * nothing is unread.
	 */
	public static int getDoctorIdToMoveViewRecord(int patientId, SQLiteDatabase db) {
		String query =  "Select  sm.sender_receiver_id from chat_messages_patient as sm where sm.read = 0 and sm.patient_id = " + patientId 
				+" order by sm.message_date_time_utc desc limit 1";
		
		Cursor cursor = db.rawQuery(query, null, null);
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		return 0;
	}

	/**
	 * Counts the patient's unread rows across all senders and types, returning 0 when the query
	 * yields no row.
	 */
	public static int getUnreadMsgForPatient(int patientId, SQLiteDatabase db) {
		String query =  "Select count(cm.id) from chat_messages_patient cm where cm.patient_id =" + patientId 
				+ " and cm.read = 0";
		Cursor cursor = db.rawQuery(query, null, null);
		int count = 0;
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return count;
	}
}
