package com.norlerel.sdk.conn;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 
 * This class extends implement WebSocketClient
 * 
 * 
 */
public class WebSocketManager extends WebSocketClient implements Parcelable {

	/**
	 * Liveness uses text "PING"/"PONG" messages on a timer rather than the library's
	 * lost-connection check, which onOpen turns off.
	 */
	private static final String TAG = WebSocketManager.class.getSimpleName();
	private WebSocketConnListener mListener = null;
	private String localIP = null;
	/**
	 * Set at construction and reset on each pong; the ping task compares it with the current time
	 * to decide whether to close.
	 */
	private long lastPong = System.currentTimeMillis();

	/**
	 * A race condition free ping mechanism is explained as follows from the
	 * classes Timer and TimerTask:
	 * 
	 * Timer is thread safe itself but the TimerTask isn't. TimerTask can cancel
	 * itself and all its future executions but this is done unsynchronized and
	 * will result in a future execution when it has been unscheduled
	 * successfully.
	 * 
	 * In case the Timer is only purged, regardless when TimerTask has been
	 * executed we can execute Timer.cancel to cancel ALL tasks (not a single
	 * one). After that we can create a new Timer and schedule our task again
	 * resulting in NO concurrent execution of tasks.
	 */
	private Account account;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Seconds between ping checks; zero or less never starts the timer.
	 */
	private int pingTimer = Configuration.WEBSOCKET_PING_TIMER;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * 
	 * @param serverUri
	 *            - Uri
	 * @param listener
	 *            - WebSocketConnListener
	 * @param account
	 *            - Account
	 * @param headers
	 *            - Map<String, String>
	 */
	public WebSocketManager(URI serverUri, WebSocketConnListener listener, Account account,
			Map<String, String> headers) {
		// RFC 6455 framing with the extra handshake headers; the last argument is the connect
		// timeout.
		super(serverUri, new Draft_6455(), headers, Configuration.WEBSOCKET_REQ_TIMEOUT_MS);		
		// For wss the socket comes from TLSSocketFactory; if that fails, the warning is logged and
		// the client builds its own socket.
		if ("wss".equals(this.uri.getScheme())) {
			try {
				setSocket(new TLSSocketFactory().createSocket(serverUri.getHost(), serverUri.getPort()));
			} catch (Exception e) {
				// due to some reason(s), custom socket cannot be created. So,
				// create using default logic
				Log.w(TAG, "Something went wrong in WebSocketManager.setSocket() ==>> ", e);
			}
		}
		this.mListener = listener;
		this.account = account;
	}

	public void connectWebSocket() {
		if (!isConnected())
			connect();
	}

	public void disconnectWebSocket() {
		// This only detaches callbacks; the socket stays as it is, and later events are no longer
		// forwarded.
		this.account = null;
		this.mListener = null;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isConnected() {
		return getConnection().isOpen();
	}

	/**
	 * @param message
	 *            - String
	 */
	public void sendMessage(final String message) {

		try {
			// Messages are dropped unless the connection is open; send errors are logged and never
			// thrown to the caller.
			if (isConnected() && message != null)
				send(message);
		} catch (Exception e) {
			Log.e(TAG, "sendMessage :: Something went wrong ", e);
		}
	}

	public void reconnectWebSocket() {
		// A client whose connection has closed can't connect() again; reconnect() resets it first.
		if (getReadyState() == ReadyState.CLOSED)
			reconnect();
		else if (!isConnected())
			connectWebSocket();
	}

	public void pingWebSocket() {
		// This is a text frame, not a WebSocket control ping; the server is expected to answer
		// with text containing "PONG".
		String ping = "PING " + Calendar.getInstance().getTime();
		Log.d(TAG, "sendPing == " + ping);
		sendMessage(ping);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.java_websocket.client.WebSocketClient#onOpen(org.java_websocket.
	 * handshake.ServerHandshake)
	 */
	@Override
	public void onOpen(ServerHandshake handshakedata) {
		try {
			// The timer starts before the address lookup so that a failure reading the local
			// address cannot stop pings.
			startPingTimer();
			localIP = getLocalSocketAddress().getAddress().getHostAddress() + ":" + getLocalSocketAddress().getPort();
		} catch (Exception e) {
			Log.e(TAG, "onOpen :: Something went wrong on trying to get Local IP ", e);
		}

		if (mListener != null) {
			mListener.onOpen(account, handshakedata);
		}
		// Disables the library's own lost-connection checking; the ping timer is the only liveness
		// check.
		setConnectionLostTimeout(0);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.java_websocket.client.WebSocketClient#onMessage(java.lang.String)
	 */
	@Override
	public void onMessage(String message) {

		// Any text containing "PONG" is taken as a pong and never reaches the listener.
		if (message.contains("PONG")) {
			Log.d(TAG, "onWebsocketPong == " + message);
			updateLastPong();
		} else {
			if (mListener != null) {
				mListener.onMessage(account, message);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.java_websocket.client.WebSocketClient#onClose(int, java.lang.String,
	 * boolean)
	 */
	@Override
	public void onClose(int code, String reason, boolean remote) {

		// The timer stops before the listener hears of the close, so no ping runs against a closed
		// connection afterwards.
		stopPingTimer();
		if (mListener != null) {
			mListener.onClose(account, code, reason, remote);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.java_websocket.client.WebSocketClient#onError(java.lang.Exception)
	 */
	@Override
	public void onError(Exception ex) {
		if (mListener != null) {
			mListener.onError(account, ex);
		}

	}

	/**
	 * 
	 * @return localIP
	 */
	public String getLocalIP() {
		return localIP;
	}

	/**
	 * 
	 * @return long
	 */
	public long getLastPong() {
		return lastPong;
	}

	public void updateLastPong() {
		lastPong = System.currentTimeMillis();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.java_websocket.client.WebSocketClient#getConnections()
	 */
	@Override
	public Collection<WebSocket> getConnections() {
		return super.getConnections();
	}

	public void stopPingTimer() {
		if (timer != null || timerTask != null) {
			Log.v(TAG, "stopPingTimer");
			cancelPingTimer();
		}
	}

	public void startPingTimer() {
		// Pinging is skipped while the app is in the background. lastPong is reset first so the
		// first check does not see a stale value.
		if (pingTimer > 0 && !(SDKManager.getInstance().getAppState().equals(SDKManager.App_State.BACKGROUND))) {
			Log.v(TAG, "startPingTimer");
			updateLastPong();
			restartPingTimer();
		}
	}

	/**
	 * Reset Ping Timer
	 */
	private void restartPingTimer() {
		// The whole Timer is cancelled and replaced, so two ping tasks never run at once.
		cancelPingTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			private ArrayList<WebSocket> connections = new ArrayList<WebSocket>();

			@Override
			public void run() {
				connections.clear();
				// A snapshot, so changes to the live collection during the loop do not affect
				// iteration.
				connections.addAll(getConnections());
				long currentTime = System.currentTimeMillis() - pingTimer * 1000;

				Log.v(TAG, "Number of Websocket connections == " + connections.size());
				for (final WebSocket conn : connections) {

					if (conn instanceof WebSocketImpl) {
						WebSocketImpl webs = (WebSocketImpl) conn;
						// The connection is kept only if the last pong is at least (P - T) and
						// less than (2P - T) ms old, where P is the period and T is the pong
						// timeout. With 30 s and 5000 ms that is 25 s to 55 s, so the reply to the
						// previous ping must arrive within 5 s of it.
						if (getLastPong() > currentTime + Configuration.WEBSOCKET_PONG_TIMEOUT_MS
								|| getLastPong() <= (currentTime - (pingTimer * 1000 - Configuration.WEBSOCKET_PONG_TIMEOUT_MS))) {
							Log.w(TAG, "Closing connection due to no pong received == " + conn.toString());
							webs.closeConnection(CloseFrame.ABNORMAL_CLOSE, "Closing connection due to no pong received");
						} else {
							if (webs.isOpen()) {
								pingWebSocket();
							} else {
								Log.w(TAG, "Trying to ping a non open connection == " + conn.toString());
							}
						}
					}
				}
				connections.clear();
			}
		};
		// The first run is one full period after start, then it repeats at a fixed rate. The long
		// math keeps seconds-to-ms from int overflow.
		timer.scheduleAtFixedRate(timerTask, pingTimer * 1000L, 1000L * pingTimer);
	}

	/**
	 * Nulling both fields lets stopPingTimer skip work when nothing is scheduled.
	 */
	private void cancelPingTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
}
