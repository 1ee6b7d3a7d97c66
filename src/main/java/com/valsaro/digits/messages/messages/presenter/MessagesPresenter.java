/*
 * Declares the messages presenter contract: bind and unbind, starting a call, and unread and error
 * message counts.
 */
package com.valsaro.digits.messages.messages.presenter;

import java.util.List;

public interface MessagesPresenter {

	void bind();

	void unbind();

	void onCallClicked(String remoteUri, String lineId);

	int getUnreadMsgCount(List<String> convoIds);

	int getErrorMsgCount(List<String> convoIds);

}
