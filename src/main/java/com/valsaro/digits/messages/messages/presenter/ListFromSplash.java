/*
 * Callback through which MessageDataHelper hands over the first loaded conversation list.
 */
package com.valsaro.digits.messages.messages.presenter;

import com.valsaro.digits.messages.messages.models.MessageModel;

import java.util.List;

public interface ListFromSplash {
	void initialListFromSplash(List<MessageModel> list);
}
