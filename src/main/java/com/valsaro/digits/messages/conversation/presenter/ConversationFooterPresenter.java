/*
 * Declares the actions the conversation footer reports: binding, unbinding, sending typed text,
 * and choosing attachments or media.
 */
package com.valsaro.digits.messages.conversation.presenter;

 public interface ConversationFooterPresenter {
     void bind();
     void unbind();
     void clickSendMessage(String message);
     void clickAttachment();
     void clickAddVideo();
     void clickSnapshot();
     void clickAddPhoto();

 }
