/*
 * Holds one conversation-list row: its ids, display name and numbers, preview text, formatted and
 * raw times, per-participant name and picture lists, and UI state such as checked, selected and
 * swipe offset. Fields are filled by the full constructor or by setters, and the two list setters
 * copy their input into new lists. Equality and hashing use only id, so rows with the same id
 * match in sets and maps whatever else they hold. Two shared comparators sort rows newest first,
 * one by timestamp and one by search sort time.
 */
package com.valsaro.digits.messages.messages.models;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MessageModel {
	private String phoneNumber;
	/**
	 * Not set by either constructor, so it stays null until its setter is called.
	 */
	private String unNormalizedPhoneNum;
	private String message;
	private String time;
	private long id;
	private String messageId;
	private String conversationId;
	private String msgReferenceStr;
	private String lineId;
	private String threadId;
	private String name;
	private String imageUrl;
	/**
	 * Kept apart from selected below; the two flags are set and read on their own and neither
	 * changes the other.
	 */
	private boolean isChecked;
	private long timestamp;
	private int threadType;
	private List<String> names;
	private List<String> pics;
	private boolean isMessageFailed;
	private int errMsgTime;
	private boolean selected;
	private int swipeOffset;
	private int unreadCount;
	/**
	 * Only set through its setter and only read by COMPARATOR_SEARCH_TIMESTAMP, so rows never
	 * given a value all sort as 0 there.
	 */
	private long searchSortTime;

	/**
	 * Leaves names, pics, unNormalizedPhoneNum, searchSortTime and the checked, selected and swipe
	 * fields at their defaults, so getNames and getPics return null until their setters run.
	 */
	public MessageModel(long id, String messageId, String conversationId, String msgRefStr, String lineId, String threadId, String name, String phoneNumber, String message, String time,
	                    String imageUrl, long timeStamp, int unreadCount, int threadType, boolean isMessageFailed, int errMsgTime) {
		this.id = id;
		this.messageId = messageId;
		this.conversationId = conversationId;
		this.msgReferenceStr = msgRefStr;
		this.lineId = lineId;
		this.threadId = threadId;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.message = message;
		this.time = time;
		this.imageUrl = imageUrl;
		this.timestamp = timeStamp;
		this.unreadCount = unreadCount;
		this.threadType = threadType;
		this.isMessageFailed = isMessageFailed;
		this.errMsgTime = errMsgTime;
	}

	public MessageModel() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getMsgReferenceStr() {
		return msgReferenceStr;
	}

	public void setMsgReferenceStr(String msgReferenceStr) {
		this.msgReferenceStr = msgReferenceStr;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUnNormalizedPhoneNum() {
		return unNormalizedPhoneNum;
	}

	public void setUnNormalizedPhoneNum(String unNormalizedPhoneNum) {
		this.unNormalizedPhoneNum = unNormalizedPhoneNum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public int getThreadType() {
		return threadType;
	}

	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}

	/**
	 * Two rows are equal when their ids match, even if text, time or names differ; hashCode below
	 * hashes the same single field to stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MessageModel that = (MessageModel) o;
		return id == that.getId();
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId());
	}

	public List<String> getNames() {
		return names;
	}

	/**
	 * Empties the list this row held before swapping in a new one, so a list a caller got earlier
	 * from getNames becomes empty. A null or empty argument leaves an empty list rather than null,
	 * and the new list is a copy, so later changes to the argument do not show here.
	 */
	public void setNames(List<String> names) {
		if (this.names != null) {
			this.names.clear();
		}

		this.names = new ArrayList<>();
		if (names != null && !names.isEmpty()) {
			this.names.addAll(names);
		}
	}

	public List<String> getPics() {
		return pics;
	}

	/**
	 * Works like setNames: the old list is emptied, then a fresh copy replaces it, and null or
	 * empty input gives an empty list.
	 */
	public void setPics(List<String> pics) {
		if (this.pics != null) {
			this.pics.clear();
		}
		this.pics = new ArrayList<>();
		if (pics != null && !pics.isEmpty()) {
			this.pics.addAll(pics);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getErrMsgTime() {
		return errMsgTime;
	}

	public void setErrMsgTime(int errMsgTime) {
		this.errMsgTime = errMsgTime;
	}

	public boolean isMessageFailed() {
		return isMessageFailed;
	}

	public void setMessageFailed(boolean messageFailed) {
		isMessageFailed = messageFailed;
	}

	public int getSwipeOffset() {
		return swipeOffset;
	}

	public void setSwipeOffset(int swipeOffset) {
		this.swipeOffset = swipeOffset;
	}

	public long getSearchSortTime() {
		return searchSortTime;
	}

	public void setSearchSortTime(long searchSortTime) {
		this.searchSortTime = searchSortTime;
	}

	/**
	 * Orders by timestamp, largest first: rows at 200 and 100 give compare = -1, so 200 comes
	 * first. The explicit comparisons avoid the overflow a subtraction of two longs cast to int
	 * could cause.
	 */
	public static final Comparator<MessageModel> COMPARATOR_TIMESTAMP = new Comparator<MessageModel>() {
		@Override
		public int compare(MessageModel lhs, MessageModel rhs) {
			if (lhs.getTimestamp() < rhs.getTimestamp())
				return 1;
			else if (lhs.getTimestamp() > rhs.getTimestamp())
				return -1;
			else return 0;
		}
	};

	/**
	 * Same newest-first order as above, but keyed on searchSortTime instead of timestamp.
	 */
	public static final Comparator<MessageModel> COMPARATOR_SEARCH_TIMESTAMP = new Comparator<MessageModel>() {
		@Override
		public int compare(MessageModel lhs, MessageModel rhs) {
			if (lhs.getSearchSortTime() < rhs.getSearchSortTime())
				return 1;
			else if (lhs.getSearchSortTime() > rhs.getSearchSortTime())
				return -1;
			else return 0;
		}
	};
}
