/*
 * Implements the idle message state, in which requests are handed to the account's MsgUtils and,
 * when that call reports success, the relevant message context moves to a new Sending or Reading
 * state. The send variants look at the first message in the conversation's message list rather
 * than the msgObj argument, choose a MsgUtils call by that message's content type, and skip the
 * call if that message's context already reports sending. The status, edit, delete and email
 * variants act on msgObj and the passed context instead. The session-based sends also require that
 * the conversation has neither an available session nor a session setup in progress.
 */
package com.norlerel.sdk.msg.msgStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;

public class Idle extends MsgStates {

  /**
   * Log tag, the simple class name, shared by every log call in this state.
   */
  private final String TAG = Idle.class.getSimpleName();

  public Idle() {
    //state of this Msg is Idle
    super();
    // Logs on every construction, so each new Idle instance shows up in the log.
    Log.i(TAG, "is the current Msg State");
  }

  @Override
  boolean isMsgIdle() {
    Log.d(TAG, "This Msg IS Idle");
    // Reports the message as idle; it returns true unconditionally.
    return true;
  }

  @Override
  boolean sendMessage(Account account,
                      MsgStateContext context,
                      HttpConnListener listener,
                      ConversationObject convObj,
                      MsgObject msgObj,
                      String sessionId) {

      // Both log lines and everything below index the conversation's message list directly, so it
      // must be non-null and hold at least one message; it stays null until addMessage has run and
      // is set back to null by clearMessageObjectList.
      Log.v(TAG, "convObj.getMessageObjectList() " + convObj.getMessageObjectList());
      Log.v(TAG, "message object " + convObj.getMessageObjectList().get(0).toString());

    // Only the first message in the list is acted on, not msgObj; if that message's own context
    // already reports sending, nothing is sent again.
    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {
      // A message goes out from here only when the conversation has no available session and no
      // session setup started; in any other case the method falls through and sends nothing.
      if (!convObj.getContext().isSessionAvailable() && !convObj.getContext().isSessionSetupStarted()){
        // The MsgUtils call is chosen by content type: 1 text, 2 location, 3 quoted text; any
        // other type, such as CONTENT_TYPE_TEXT_EDIT (4), matches no case and sends nothing.
        switch (convObj.getMessageObjectList().get(0).getType()){
          case MsgObject.CONTENT_TYPE_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendMessage(account, convObj.getMessageObjectList().get(0), listener)){
              // The state change goes to the first message's own context, not the context
              // parameter, and happens only if MsgUtils reported the send as started.
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }

          case MsgObject.CONTENT_TYPE_LOCATION: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendLocation(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
          case MsgObject.CONTENT_TYPE_QUOTED_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendMessageInReplyTo(account, convObj.getMessageObjectList().get(0), listener)) {
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
        }
      }
    }
    // Returns true whatever happened above; a caller can only tell whether a send began by
    // checking the message state.
    return true;
  }

  @Override
  boolean sendAdhocMessage(Account account,
                           MsgStateContext context,
                           HttpConnListener listener,
                           ConversationObject convObj,
                           MsgObject msgObj,
                           String sessionId) {

    Log.v(TAG, "sendAdhocMessage :: convObj.getMessageObjectList() " + convObj.getMessageObjectList());
    Log.v(TAG, "sendAdhocMessage :: message object " + convObj.getMessageObjectList().get(0).toString());

    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {

        // Unlike sendMessage there is no session check here, and only text and location types have
        // an ad hoc path; a quoted-text message is left Idle.
        switch (convObj.getMessageObjectList().get(0).getType()){
          case MsgObject.CONTENT_TYPE_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendAdhocMessage(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }

          case MsgObject.CONTENT_TYPE_LOCATION: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendAdhocLocation(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
        }
      }
    return true;
  }

  @Override
  boolean sendPagerModeMessage(Account account,
                               MsgStateContext context,
                               HttpConnListener listener,
                               ConversationObject convObj,
                               MsgObject msgObj,
                               String sessionId) {

    Log.v(TAG, "sendPagerModeMessage :: convObj.getMessageObjectList() " + convObj.getMessageObjectList());
    Log.v(TAG, "sendPagerModeMessage :: message object " + convObj.getMessageObjectList().get(0).toString());

    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {

      // Pager mode handles only text messages; a message of any other type stays Idle.
      switch (convObj.getMessageObjectList().get(0).getType()){
        case MsgObject.CONTENT_TYPE_TEXT: {
          //message is being sent so update the status
          if (account.getMsgUtils().sendPagerModeMessage(account, convObj.getMessageObjectList().get(0), listener)){
            convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
          }
          break;
        }
      }
    }
    return true;
  }

  @Override
  boolean sendLargeModeMessage(Account account,
                               MsgStateContext context,
                               HttpConnListener listener,
                               ConversationObject convObj,
                               MsgObject msgObj,
                               String sessionId) {

    Log.v(TAG, "sendLargeModeMessage :: convObj.getMessageObjectList() " + convObj.getMessageObjectList());
    Log.v(TAG, "sendLargeModeMessage :: message object " + convObj.getMessageObjectList().get(0).toString());

    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {

      // Large mode likewise sends only text.
      switch (convObj.getMessageObjectList().get(0).getType()){
        case MsgObject.CONTENT_TYPE_TEXT: {
          //message is being sent so update the status
          if (account.getMsgUtils().sendLargeModeMessage(account, convObj.getMessageObjectList().get(0), listener)){
            convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
          }
          break;
        }
      }
    }
    return true;
  }

  @Override
  boolean sendSLMLocation(Account account, MsgStateContext context,
                          HttpConnListener listener,
                          ConversationObject convObj,
                          MsgObject msgObj,
                          String sessionId){
    Log.v(TAG, "sendSLMLocation :: convObj.getMessageObjectList() " + convObj.getMessageObjectList());
    Log.v(TAG, "sendSLMLocation :: message object " + convObj.getMessageObjectList().get(0).toString());

    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {

      // The reverse of pager mode: only a location message is sent, and a text message is left
      // Idle.
      switch (convObj.getMessageObjectList().get(0).getType()){
        case MsgObject.CONTENT_TYPE_LOCATION: {
          //message is being sent so update the status
          if (account.getMsgUtils().sendSLMLocation(account, convObj.getMessageObjectList().get(0), listener)){
            convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
          }
          break;
        }
      }
    }
    return true;
  }

  @Override
  public boolean sendMessageReadStatus(Account account,
                                 MsgStateContext context,
                                 HttpConnListener listener,
                                 MsgObject msgObj,
                                 String sessionId,
                                 String imduMsgId) {
    // Works on msgObj and the context argument directly rather than on the conversation's first
    // message; the id passed as imduMsgId goes straight to MsgUtils.
    if (account.getMsgUtils().sendMessageReadStatus(account, msgObj, listener, imduMsgId)) {
      // On success the message moves to Reading; on failure it stays Idle and false is returned,
      // unlike the send methods.
      context.setState(new Reading());
      return true;
    }
    return false;
  }

  @Override
  public boolean sendMessageDeliveredStatus(Account account,
                                 MsgStateContext context,
                                 HttpConnListener listener,
                                 MsgObject msgObj,
                                 String sessionId,
                                 String imduMsgId) {
    if (account.getMsgUtils().sendMessageDeliveredStatus(account, msgObj, listener, imduMsgId)) {
      // A delivered report moves the context to Reading as well, the same state a read report
      // leads to.
      context.setState(new Reading());
      return true;
    }
    return false;
  }

  @Override
  public boolean sendLocation( Account account,
                               MsgStateContext context,
                               HttpConnListener listener,
                               ConversationObject convObj,
                               MsgObject msgObj,
                               String sessionId){
    Log.v(TAG, "convObj.getMessageObjectList() " + convObj.getMessageObjectList());
    Log.v(TAG, "message object " + convObj.getMessageObjectList().get(0).toString());

    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {
      if (!convObj.getContext().isSessionAvailable() && !convObj.getContext().isSessionSetupStarted()){
        // Dispatch is by the message's content type, not by this method's name: a text-type first
        // message is sent with MsgUtils.sendMessage even though sendLocation was called.
        switch (convObj.getMessageObjectList().get(0).getType()){
          case MsgObject.CONTENT_TYPE_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendMessage(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }

          case MsgObject.CONTENT_TYPE_LOCATION: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendLocation(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
          case MsgObject.CONTENT_TYPE_QUOTED_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendMessageInReplyTo(account, convObj.getMessageObjectList().get(0), listener)) {
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
        }
      }
    }
    return true;
  }

  @Override
  public boolean editMessage( Account account,
                               MsgStateContext context,
                               HttpConnListener listener,MsgObject msgObj){
    if (account.getMsgUtils().editMessage(account, msgObj, listener)) {
      // An edit puts the message into Sending only when MsgUtils accepts it; otherwise Idle is
      // kept and false returned.
      context.setState(new Sending());
      return true;
    }
    return false;
  }

  @Override
  public boolean deleteMessageForEveryone( Account account,
                              MsgStateContext context,
                              HttpConnListener listener,MsgObject msgObj){
    if (account.getMsgUtils().deleteMessageForEveryone(account, msgObj, listener)) {
      // A delete-for-everyone request is tracked as Sending, like any outgoing message.
      context.setState(new Sending());
      return true;
    }
    return false;
  }

  @Override
  public boolean sendMessageInReplyTo( Account account,
                             MsgStateContext context,
                             HttpConnListener listener,
                             ConversationObject convObj,
                             MsgObject msgObj){
    Log.v(TAG, "convObj.getMessageObjectList() " + convObj.getMessageObjectList());
    Log.v(TAG, "message object " + convObj.getMessageObjectList().get(0).toString());

    // Same checks and type dispatch as sendMessage; msgObj is not consulted, so the reply that
    // goes out is whichever message is first in the conversation's list.
    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {
      if (!convObj.getContext().isSessionAvailable() && !convObj.getContext().isSessionSetupStarted()){
        switch (convObj.getMessageObjectList().get(0).getType()){
          case MsgObject.CONTENT_TYPE_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendMessage(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }

          case MsgObject.CONTENT_TYPE_LOCATION: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendLocation(account, convObj.getMessageObjectList().get(0), listener)){
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
          case MsgObject.CONTENT_TYPE_QUOTED_TEXT: {
            //message is being sent so update the status
            if (account.getMsgUtils().sendMessageInReplyTo(account, convObj.getMessageObjectList().get(0), listener)) {
              convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
            }
            break;
          }
        }
      }
    }
    return true;
  }

  @Override
  public boolean sendMessageToEmail( Account account,
                                   MsgStateContext context,
                                   HttpConnListener listener,
                                   MsgObject msgObj){
    // Email delivery works on msgObj and the passed context, with no session or content-type
    // check.
    if (account.getMsgUtils().sendMessageToEmail(account, msgObj, listener)) {
      context.setState(new Sending());
      return true;
    }
    return false;
  }

}
