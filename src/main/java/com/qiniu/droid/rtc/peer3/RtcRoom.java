/*
 * Runs one room session on its own HandlerThread. joinRoom queues connect, which checks the room
 * token, fetches an access token and opens the signaling link. auth then builds a local SDP
 * offer, and its description goes out in the AUTH request. The AUTH response supplies server caps
 * and bitrates and brings the remote users and tracks back in line with the server. Signaling
 * events and responses are re-posted to the handler so room state changes run in order on one
 * thread, while the players and transports maps have their own locks for readers on other threads.
 */
package com.qiniu.droid.rtc.peer3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRTCUser;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.core.CompletionCallback;
import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.base.ReportEvents;
import com.qiniu.droid.rtc.peer.ConsumerCallback;
import com.qiniu.droid.rtc.peer.PeerSession;
import com.qiniu.droid.rtc.peer.PubTransport;
import com.qiniu.droid.rtc.peer.SubTransport;
import com.qiniu.droid.rtc.qos.QosReporter;
import com.qiniu.droid.rtc.signal.Engine;
import com.qiniu.droid.rtc.signal.EventListener;
import com.qiniu.droid.rtc.signal.ResponseCallback;
import com.qiniu.droid.rtc.signal.SignalEvent;
import com.qiniu.droid.rtc.source.TrackSource;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.NetworkMonitor;
import org.webrtc.NetworkChangeDetector;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class RtcRoom extends TokenProcessor implements EventListener, ResponseCallback {

  private static final String TAG = "RTCRoom";

  /**
   * Receives callbacks from every Pub/SubTransport created here and forwards them to the
   * RoomEventListener. Each list is copied before it is handed on, so the listener never holds the
   * transport's own list.
   */
  private class RoomEventDispatcher implements ConsumerCallback {
    @Override
    public void onQosReports(List<QNStatisticsReport> reports) {
      if (reports.size() > 0) {
        JSONObject msg = new JSONObject();
        JsonUtils.put(msg, "networkGrade", getNetworkGrade());
        JSONArray json = new JSONArray();
        for (QNStatisticsReport report : reports) {
          json.put(report.toQosJsonObject());
        }
        JsonUtils.put(msg, "tracks_qos", json);
        sendQosMessage(null, "", msg);
      }
    }

    @Override
    public void onStatisticsReport(QNStatisticsReport report) {
      if (listener == null) {
        return;
      }

      // The grade comes from this device's connection type, so only the local user's report gets
      // it. Reports about remote users get -1.
      if (report.userId.equals(userId)) {
        report.networkGrade = getNetworkGrade();
      } else {
        report.networkGrade = -1;
      }

      listener.onStatisticsReport(report);
    }

    @Override
    public void onRemoteTracksUnmuted(List<SubscribeStats> stats) {
      if (listener == null) {
        return;
      }

      // The unmuted stats are split per remote user, and each user with at least one match gets
      // its own onTracksUnmuted call.
      for (RemotePeer player : getPlayerList()) {
        List<SubscribeStats> subStats = player.findConsumers(stats);
        if (subStats.isEmpty()) {
          continue;
        }

        listener.onTracksUnmuted(player.getUserId(), new ArrayList<>(subStats));
      }
    }

    @Override
    public void onTracksMuted(List<PublishStats> tracks) {
      if (listener != null) {
        listener.onLocalTracksMuted(new ArrayList<>(tracks));
      }
    }

    @Override
    public void onRemoteTracksUpdated(List<SubscribeStats> stats) {

    }

    @Override
    public void onTracksUnmuted(List<PublishStats> stats) {
      if (listener != null) {
        listener.onLocalTracksUnmuted(new ArrayList<>(stats));
      }
    }

    @Override
    public void onTracksUnpublished(List<PublishStats> stats) {
      if (listener != null) {
        listener.onLocalTracksUnpublished(new ArrayList<>(stats));
      }
    }

    @Override
    public void onTracksPublished(List<PublishStats> tracks) {
      if (listener != null) {
        listener.onLocalTracksPublished(new ArrayList<>(tracks));
      }
    }

    @Override
    public void onUserRemoved(String kick) {
      if (listener != null) {
        listener.onUserRemoved(kick);
      }
    }

    @Override
    public void onTrackAdded(String user, MediaStreamTrack track) {
      if (listener != null) {
        listener.onTrackAdded(user, track);
      }
    }

    @Override
    public void onError(OperationResult error) {
      notifyError(error);
    }
  }

  /**
   * Bridges local SDP creation back into the auth flow. Its only instance is built in the
   * constructor and handed to the CompletionCallback that creates offers.
   */
  class LocalSdpObserver implements CompletionCallback.SdpCallback {

    private LocalSdpObserver() {
    }

    @Override
    public void onSdpCreated(SessionDescription sdp) {
      // Re-posted to the room thread, so sendAuth reads and clears roomToken on the same thread as
      // the rest of the signaling handling.
      handler.post(() -> sendAuth(sdp.description));
    }

    @Override
    public void onError(final OperationResult error) {
      notifyError(error);
    }
  }

  /**
   * Keeps connectionType current. It is registered once in the constructor with the global
   * NetworkMonitor.
   */
  private class NetworkChangeListener implements NetworkMonitor.NetworkObserver {
    @Override
    public void onConnectionTypeChanged(NetworkChangeDetector.ConnectionType connectionType) {
      RtcRoom.this.connectionType = connectionType;
    }
  }

  /**
   * Bound to a HandlerThread started in the constructor. All signaling handling, connect and
   * sendAuth run on this thread in post order.
   */
  final Handler handler;
  private final PeerConnectionFactory peerConnectionFactory;
  private final Engine signaling;
  private final RoomEventDispatcher transportListener;

  private final CompletionCallback localMediaManager;
  private final QNRTCSetting setting;
  private final NetworkChangeListener networkChangeListener;

  /**
   * Stays null until the NetworkMonitor reports the first change. getNetworkGrade switches on this
   * value.
   */
  private NetworkChangeDetector.ConnectionType connectionType;

  /**
   * Set from "rtpcaps" in each successful AUTH response. Until then createPubTransport and
   * createSubTransport return null.
   */
  private String rtpCaps;
  /**
   * Time when the last AUTH request was sent. It is passed to QosReporter when the response
   * arrives and reset to 0 by clearTokens.
   */
  long authTime;
  /**
   * Highest custom message sequence number seen. It goes into AUTH as "msgsn" only when above 0,
   * and leaveRoom resets it.
   */
  private long msgSn;
  /**
   * Taken from the server's AUTH response, with 0 when absent, and echoed back as "reconntoken" on
   * the next AUTH only when positive. clearTokens resets it to 0.
   */
  private int reconnectToken = 0;

  /**
   * -1 means the server gave no value. These three are copied into each new PubTransport.
   */
  private long maxVideoKbps = -1;
  private long defaultAudioKbps = -1;
  private long defaultVideoKbps = -1;

  private final Object playersLock = new Object();
  private Map<String, RemotePeer> players = new HashMap<>();
  /**
   * Recomputed only when an AUTH response contains "players". It reflects the map right after that
   * merge, not later joins or leaves.
   */
  private boolean noPlayers = false;
  private final Object transportsLock = new Object();
  private Map<String, PeerSession> transports = new HashMap<>();

  /**
   * Local tracks keyed by local id. leaveRoom does not clear them, so they carry over to the next
   * join; destroy and removeTrack close them.
   */
  private Map<String, PublishStats> tracks = new ConcurrentHashMap<>();
  /**
   * Holds the token string given to joinRoom. connect passes it to parseRoomToken and
   * fetchAccessToken.
   */
  private String joinRoomToken;
  private String playerData;

  /**
   * When positive, handleDelayJoin delays connect by this many milliseconds instead of connecting
   * at once.
   */
  long delayJoinMillis = 0;

  final RoomEventListener listener;

  public RtcRoom(Context context, QNRTCSetting setting, RoomEventListener listener,
                 PeerConnectionFactory peerConnectionFactory, Engine signaling) {
    super(context);
    this.listener = listener;
    this.setting = setting;
    this.peerConnectionFactory = peerConnectionFactory;
    this.signaling = signaling;
    LocalSdpObserver localSdpObserver = new LocalSdpObserver();
    // The offer created by this manager comes back through localSdpObserver, which leads to
    // sendAuth.
    localMediaManager = new CompletionCallback(localSdpObserver, this.peerConnectionFactory);
    transportListener = new RoomEventDispatcher();
    HandlerThread handlerThread = new HandlerThread(TAG);
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
    // Only the event types listed in getSubscribedTypes reach onMessage. A type not listed there
    // is never delivered, even though handleSignal has a case for it.
    this.signaling.addListener(new HashSet<>(getSubscribedTypes()), this);
    networkChangeListener = new NetworkChangeListener();
    NetworkMonitor.getInstance().addObserver(networkChangeListener);
    NetworkMonitor.getInstance().startMonitoring(context);
  }

  private List<SignalEvent> getSubscribedTypes() {
    return Arrays.asList(
        SignalEvent.DISCONNECT,
        SignalEvent.ON_PLAYER_IN,
        SignalEvent.ON_PLAYER_OUT,
        SignalEvent.ON_ADD_TRACKS,
        SignalEvent.ON_REMOVE_TRACKS,
        SignalEvent.MUTE_TRACKS,
        SignalEvent.ON_MESSAGE,
        SignalEvent.ON_QOS_MESSAGE
    );
  }

  /**
   * Copies the values under the lock, so callers can loop and call out to RemotePeer without
   * holding playersLock while joins and leaves change the map.
   */
  private List<RemotePeer> getPlayerList() {
    List<RemotePeer> playerList;
    synchronized (playersLock) {
      playerList = new ArrayList<>(players.values());
    }

    return playerList;
  }

  private List<PeerSession> getTransportList() {
    List<PeerSession> transportList;
    synchronized (transportsLock) {
      transportList = new ArrayList<>(transports.values());
    }

    return transportList;
  }

  /**
   * Runs on the handler thread, posted from handleDelayJoin or from the retry in handleAuthError.
   * Any failed step reports through notifyError and stops before signaling is touched.
   */
  final void connect() {
    // check roomToken
    OperationResult tokenResult = parseRoomToken(joinRoomToken);
    if (tokenResult.getCode() != 0) {
      notifyError(tokenResult);
      return;
    }

    // send rawData
    QosReporter.getInstance().recordRaw(userId, roomName, appId);

    long mcsAuthBeginMillis = System.currentTimeMillis();
    // This is a blocking fetch on the room thread, so signal handling queued behind it waits until
    // it returns. The begin time is taken first so QosReporter can measure the full call.
    OperationResult authTokenResult = fetchAccessToken(joinRoomToken);
    QosReporter.getInstance().reportMcsAuth(
        mcsAuthBeginMillis, authTokenResult, joinRoomToken, accessToken);
    if (authTokenResult.getCode() != 0) {
      notifyError(authTokenResult);
      return;
    }

    // 更新pubTracks的userData
    for (PublishStats track : tracks.values()) {
      track.setUserId(userId);
    }

    QosReporter.getInstance().reportSessionId(this.sessionId);

    Logging.d(TAG, "connect to vnd, room name : " + roomName + ", userId : " + userId);

    // Only opens the signaling link. Authentication happens later, when auth creates an offer and
    // sendAuth sends it.
    signaling.connect(accessToken);
  }

  /**
   * Lower is better: ethernet and wifi give 1, 4G gives 2, 3G gives 3, 2G gives 4, and any other
   * type gives -1.
   */
  private int getNetworkGrade() {
    if (connectionType == null) {
      return -1;
    }
    switch (connectionType) {
      case CONNECTION_ETHERNET:
      case CONNECTION_WIFI:
        return 1;
      case CONNECTION_4G:
        return 2;
      case CONNECTION_3G:
        return 3;
      case CONNECTION_2G:
        return 4;
      default:
        return -1;
    }
  }

  /**
   * Matches on getTrackId. getTrackByIdOrNull below matches on getLocalId instead, so the two
   * lookups can return different tracks for the same string.
   */
  public PublishStats getTrackById(String id) {
    if (TextUtils.isEmpty(id)) {
      return null;
    }

    PublishStats targetTrack = null;
    for (PublishStats track : tracks.values()) {
      if (id.equals(track.getTrackId())) {
        targetTrack = track;
        break;
      }
    }

    return targetTrack;
  }

  @Override
  protected void clearTokens() {
    super.clearTokens();
    authTime = 0;
    reconnectToken = 0;
  }

  public RemotePeer getPlayer(String userId) {
    RemotePeer player;
    synchronized (playersLock) {
      player = players.get(userId);
    }

    return player;
  }

  /**
   * Returns the first remote consumer with this id, visiting players in a snapshot order the
   * HashMap does not define.
   */
  public SubscribeStats getPlayerTrack(String trackId) {
    SubscribeStats targetTrack = null;
    for (RemotePeer player : getPlayerList()) {
      targetTrack = player.getConsumer(trackId);
      if (targetTrack != null) {
        break;
      }
    }

    return targetTrack;
  }

  /**
   * Returns null until an AUTH success has set rtpCaps. A transport is stored in transports so
   * leaveRoom can close it and dispatchTracks and handleAuthSuccess can reach it.
   */
  public PubTransport createPubTransport() {
    if (TextUtils.isEmpty(rtpCaps)) {
      Logging.e(TAG, "createPubTransport error, server rtpCaps empty.");
      return null;
    }

    PubTransport transport = new PubTransport(
        signaling, transportListener, rtpCaps, peerConnectionFactory,
        IdGenerator.isRealTimeStatsEnabled(appContext));
    transport.setTransportPolicy(setting.getTransportPolicy());
    transport.setBwePolicy(setting.getBWEPolicy());
    // Values still at -1 mean the last AUTH response did not include them.
    transport.setBitrates(maxVideoKbps, defaultAudioKbps, defaultVideoKbps);
    synchronized (transportsLock) {
      transports.put(transport.getLocalId(), transport);
    }
    return transport;
  }

  public SubTransport createSubTransport() {
    if (TextUtils.isEmpty(rtpCaps)) {
      Logging.e(TAG, "createSubTransport error, server rtpCaps empty.");
      return null;
    }

    SubTransport transport = new SubTransport(
        signaling, transportListener, rtpCaps, peerConnectionFactory,
        IdGenerator.isRealTimeStatsEnabled(appContext));
    transport.setTransportPolicy(setting.getTransportPolicy());
    synchronized (transportsLock) {
      transports.put(transport.getLocalId(), transport);
    }
    return transport;
  }

  /**
   * Builds the AUTH payload from the SDP offer. The room token is used only once and then cleared,
   * so any later AUTH in this session, such as a reconnect, sends the access token instead.
   */
  private void sendAuth(final String sdp) {
    authTime = System.currentTimeMillis();
    JSONObject token = new JSONObject();
    if (!TextUtils.isEmpty(roomToken)) {
      JsonUtils.put(token, "token", roomToken);
      roomToken = null;
    } else {
      JsonUtils.put(token, "token", accessToken);
    }
    if (reconnectToken > 0) {
      // A value of 0 or less means there is no prior session to resume, so the key is left out.
      JsonUtils.put(token, "reconntoken", reconnectToken);
    }
    JsonUtils.put(token, "playerdata", playerData);
    JsonUtils.put(token, "agent", IdGenerator.getDeviceName() +
        "_sdk_" + Build.VERSION.SDK_INT);
    JsonUtils.put(token, "sdkversion", "2.4.0");
    JsonUtils.put(token, "capsdp", sdp);
    // For example, if the last custom message carried msgsn 42, AUTH sends 42, which tells the
    // server where the client left off. After leaveRoom it is 0 and the key is omitted.
    if (msgSn > 0L) {
      JsonUtils.put(token, "msgsn", msgSn);
    }
    JsonUtils.put(token, "supportdomain", true);
    if (QNRTCSetting.BWEPolicy.TCC.equals(setting.getBWEPolicy())) {
      JsonUtils.put(token, "supporttcc", true);
    }

    // Waits 3000 ms for a reply. The reply, including a timeout result, comes back through
    // onResponse.
    signaling.sendWithTimeout(SignalEvent.AUTH, token, this, 3 * 1000);
  }

  @Override
  public void onMessage(SignalEvent type, final JSONObject data) {
    // Called from the signaling thread. Posting makes every room change run serially on the
    // handler thread.
    handler.post(() -> handleSignal(type, data));
  }

  private void handleSignal(SignalEvent type, JSONObject data) {
    switch (type) {
      case DISCONNECT:
        handleDisconnected(data);
        break;
      case ON_PLAYER_IN:
        handlePlayerIn(data);
        break;
      case ON_PLAYER_OUT:
        handlePlayerOut(data);
        break;
      case ON_ADD_TRACKS:
        handleAddTracks(data.optJSONArray("tracks"));
        break;
      case ON_REMOVE_TRACKS:
        handleRemoveTracks(data.optJSONArray("tracks"));
        break;
      case MUTE_TRACKS:
        handleMuteTracks(data.optJSONArray("tracks"));
        break;
      case ON_MESSAGE:
        handleCustomMessage(data.optJSONArray("messages"));
        break;
      case ON_QOS_MESSAGE:
        handleQosMessage(data.optJSONArray("messages"));
        break;
      default:
        break;
    }
  }

  private void handleCustomMessage(JSONArray message) {
    Logging.d(TAG, "handlerCustomMessage()");
    List<QNCustomMessage> list = parseCustomMessages(message);
    if (list.isEmpty()) {
      return;
    }

    if (listener != null) {
      listener.onMessagesReceived(list);
    }
  }

  /**
   * A missing array gives an empty list, and then handleCustomMessage makes no callback. Null
   * entries are skipped.
   */
  private List<QNCustomMessage> parseCustomMessages(JSONArray customMessages) {
    List<QNCustomMessage> messages = new LinkedList<>();
    if (customMessages == null) {
      return messages;
    }

    for (int i = 0; i < customMessages.length(); i++) {
      QNCustomMessage message = parseCustomMessage(customMessages.optJSONObject(i));
      if (message != null) {
        messages.add(message);
      }
    }

    return messages;
  }

  private QNCustomMessage parseCustomMessage(JSONObject customMessage) {
    if (customMessage == null) {
      Logging.w(TAG, "skip, empty custom message info");
      return null;
    }

    String msgId = customMessage.optString("msgid");
    String userId = customMessage.optString("playerid");
    String msg = customMessage.optString("text");
    long sendTime = customMessage.optLong("msgts");
    long msgSn = customMessage.optLong("msgsn");
    // Only raises the stored value. For example, stored 5 and incoming 7 gives 7, while stored 5
    // and incoming 3 keeps 5. The next AUTH sends this high-water mark.
    if (this.msgSn < msgSn) {
      this.msgSn = msgSn;
    }

    return new QNCustomMessage(msgId, userId, msg, sendTime);
  }

  private void handleQosMessage(JSONArray qosMessage) {
    if (qosMessage == null) {
      return;
    }

    // Unlike custom messages, the listener is called even when no report was parsed, in which case
    // it gets an empty list.
    List<QNStatisticsReport> reportList = new LinkedList<>();
    for (int i = 0; i < qosMessage.length(); i++) {
      List<QNStatisticsReport> reports = parseQosMessage(qosMessage.optJSONObject(i));
      if (reports != null && reports.size() != 0)
        reportList.addAll(reports);
    }

    if (listener != null) {
      listener.onStatisticsReports(reportList);
    }
  }

  private List<QNStatisticsReport> parseQosMessage(JSONObject qosMessage) {
    if (qosMessage == null) {
      Logging.w(TAG, "skip, empty qos message info");
      return null;
    }

    List<QNStatisticsReport> reportList = new ArrayList<>();
    String userId = qosMessage.optString("playerid");
    // A missing "qos" comes back as an empty string. That fails to parse as JSON, the exception is
    // caught below, and the result is an empty list.
    String qos = qosMessage.optString("qos");
    if (qos != null) {
      try {
        JSONObject statistics = new JSONObject(qos);
        int networkGrade = statistics.optInt("networkGrade");
        JSONArray trackQos = statistics.optJSONArray("tracks_qos");
        for (int i = 0; trackQos != null && i < trackQos.length(); i++) {
          QNStatisticsReport report = new QNStatisticsReport();
          report.userId = userId;
          report.networkGrade = networkGrade;

          JSONObject obj = trackQos.optJSONObject(i);
          report.trackId = obj.optString("track");
          report.rtt = obj.optInt("rtt");
          // Any kind other than "video" (case-insensitive) counts as audio. lostRate then fills
          // only the loss field that matches the kind.
          QNTrackKind trackKind = obj.optString("kind").equalsIgnoreCase(QNTrackKind.VIDEO.name()) ?
              QNTrackKind.VIDEO : QNTrackKind.AUDIO;
          report.trackKind = trackKind;
          if (trackKind.equals(QNTrackKind.VIDEO)) {
            report.videoPacketLostRate = obj.optInt("lostRate");
          } else {
            report.audioPacketLostRate = obj.optInt("lostRate");
          }
          reportList.add(report);
        }
      } catch (JSONException e) {
        Logging.w(TAG, "parse qos error " + e.toString());
      }
    }

    return reportList;
  }

  /**
   * The local user always comes first, with the playerData given to joinRoom, followed by a
   * snapshot of the remote players.
   */
  public List<QNRTCUser> getUsers() {
    List<QNRTCUser> userList = new ArrayList<>();
    QNRTCUser localUser = new QNRTCUser(userId, playerData);
    userList.add(localUser);
    for (RemotePeer remotePeer : getPlayerList()) {
      userList.add(remotePeer.toRTCUser());
    }
    return userList;
  }

  /**
   * Starts the auth path. The offer is created on the room thread, then LocalSdpObserver posts
   * sendAuth with its SDP.
   */
  public void auth() {
    Logging.d(TAG, "auth()");
    handler.post(localMediaManager::createOffer);
  }

  public boolean hasNoPlayers() {
    return noPlayers;
  }

  /**
   * Runs on every successful AUTH, including reconnects. It first syncs remote users, then fixes
   * local tracks whose server state differs, then drops or adds remote tracks that changed while
   * offline.
   */
  private void handleAuthSuccess(final JSONObject response) {
    Logging.d(TAG, "auth success! ");
    reconnectToken = response.optInt("reconntoken", 0);
    rtpCaps = response.optString("rtpcaps");
    maxVideoKbps = response.optLong("maxvideokbps", -1L);
    defaultAudioKbps = response.optLong("defaultaudiokbps", -1L);
    defaultVideoKbps = response.optLong("defaultvideokbps", -1L);

    if (response.has("players")) {
      List<RemotePeer> playerList = parsePlayers(response.optJSONArray("players"), userId);
      // Players known here but missing from the server's list left while this client was offline,
      // so their tracks are unpublished and they are removed.
      List<RemotePeer> outs = subtractList(getPlayerList(), playerList);
      if (!outs.isEmpty()) {
        for (RemotePeer item : outs) {
          removePlayer(item);
        }
        Logging.d(TAG, "remote players out while offline: " + outs.toString());
      }

      synchronized (playersLock) {
        for (RemotePeer player : playerList) {
          String id = player.getUserId();
          // A known player object is reused so its consumers survive, and only its user data is
          // refreshed. onUserJoined fires for every listed player, new or already known.
          if (players.containsKey(id)) {
            players.get(id).setUserData(player.getUserData());
          } else {
            players.put(id, player);
          }

          if (listener != null) {
            listener.onUserJoined(player);
          }
        }
        noPlayers = players.isEmpty();
      }
    }

    // The server's "tracks" list holds both local and remote tracks. parseLocalTracks keeps only
    // this user's entries for the checks below.
    JSONArray trackInfos = response.optJSONArray("tracks");
    if (trackInfos != null && trackInfos.length() != 0) {
      List<RtcStats> tracks = parseLocalTracks(userId, trackInfos);
      if (!tracks.isEmpty()) {
        List<PublishStats> pubTracks = new ArrayList<>();
        for (PeerSession transport : getTransportList()) {
          if (transport instanceof PubTransport) {
            pubTracks.addAll(((PubTransport) transport).getPublishedProducers());
          }
        }

        if (!pubTracks.isEmpty()) {
          List<PublishStats> missedTracks = new ArrayList<>();
          for (PublishStats pubTrack : pubTracks) {
            RtcStats stats = RtcStats.findTrackInfo(tracks, pubTrack);
            // When the server's mute flag differs from the local paused state, the local state
            // wins: MUTE_TRACKS sends each mismatched track with its local paused value.
            if (stats.isMuted() != pubTrack.isPaused()) {
              missedTracks.add(pubTrack);
            }
          }

          if (!missedTracks.isEmpty()) {
            Logging.w(TAG, "mute-tracks that local track state don't match. " + missedTracks.toString());
            JSONObject mute = new JSONObject();
            JSONArray trackArray = new JSONArray();
            for (PublishStats missed : missedTracks) {
              JSONObject track = new JSONObject();
              JsonUtils.put(track, "trackid", missed.getTrackId());
              JsonUtils.put(track, "muted", missed.isPaused());
              trackArray.put(track);
            }
            JsonUtils.put(mute, "tracks", trackArray);
            signaling.send(SignalEvent.MUTE_TRACKS, mute);
          }
        }

        // Local tracks the server still lists but no PubTransport has published are asked to be
        // unpublished. The subtraction relies on equals between the two stats types.
        List<RtcStats> unpubTracks = subtractList(tracks, new ArrayList(pubTracks));
        if (!unpubTracks.isEmpty()) {
          Logging.w(TAG, "unpub-tracks that local pub transport don't contains. " + unpubTracks.toString());
          JSONObject unpub = new JSONObject();
          JSONArray trackArray = new JSONArray();
          for (RtcStats unpubTrack : unpubTracks) {
            JSONObject track = new JSONObject();
            JsonUtils.put(track, "trackid", unpubTrack.getTrackId());
            trackArray.put(track);
          }
          JsonUtils.put(unpub, "tracks", trackArray);
          signaling.send(SignalEvent.UNPUB_TRACKS, unpub);
        }
      }
    }

    if (listener != null) {
      listener.onConnected();
    }

    // 判断一次有无错过的 track
    if (trackInfos != null && trackInfos.length() != 0) {
      // The full list, local tracks included, is parsed again as subscribe stats. Each player
      // loses any consumer the server no longer lists, and then the full list goes to addTracks
      // for that player.
      List<SubscribeStats> trackStats = parseTrackInfos(trackInfos);
      for (RemotePeer player : getPlayerList()) {
        List<SubscribeStats> unPubs = subtractList(new ArrayList<>(player.getConsumers()), trackStats);
        if (!unPubs.isEmpty()) {
          unpublishTracks(player, unPubs);
          Logging.d(TAG, "tracks unPub while offline: " + unPubs.toString());
        }

        addTracks(player, trackStats);
      }
    }
  }
  
  /**
   * Keeps only tracks whose "playerid" matches the given user and skips entries without an id. For
   * example, with userId "u1", an entry owned by "u2" is dropped. Kind stays unset for any value
   * other than audio or video.
   */
  private static List<RtcStats> parseLocalTracks(String userId, JSONArray trackInfos) {
    List<RtcStats> tracks = new ArrayList<>();
    if (trackInfos == null) {
      return tracks;
    }

    for (int i = 0; i < trackInfos.length(); i++) {
      JSONObject trackInfo = trackInfos.optJSONObject(i);
      if (trackInfo == null) {
        Logging.w(TAG, "skip, empty track info");
        continue;
      }

      String trackId = trackInfo.optString("trackid");
      if (TextUtils.isEmpty(trackId)) {
        Logging.w(TAG, "skip, can't find trackid from track info");
        continue;
      }

      String ownerUserId = trackInfo.optString("playerid");
      if (TextUtils.isEmpty(ownerUserId) || !ownerUserId.equals(userId)) {
        // not-local-track
        continue;
      }

      RtcStats trackStats = new RtcStats();
      trackStats.setTrackId(trackId);
      trackStats.setUserId(ownerUserId);
      trackStats.setTag(trackInfo.optString("tag"));
      trackStats.setMaster(trackInfo.optBoolean("master"));

      String kindString = trackInfo.optString("kind");
      if (QNTrackKind.AUDIO.name().equalsIgnoreCase(kindString)) {
        trackStats.setTrackKind(QNTrackKind.AUDIO);
      } else if (QNTrackKind.VIDEO.name().equalsIgnoreCase(kindString)) {
        trackStats.setTrackKind(QNTrackKind.VIDEO);
      }

      // Only set when the key is present, so a missing flag leaves the RtcStats default in place.
      if (trackInfo.has("muted")) {
        trackStats.setMuted(trackInfo.optBoolean("muted"));
      }

      tracks.add(trackStats);
    }

    return tracks;
  }

  /**
   * Consumers are unpublished first, so every SubTransport drops them and the listener hears about
   * it before the peer is closed and removed.
   */
  private void removePlayer(RemotePeer player) {
    List<SubscribeStats> trackStats = player.getConsumers();
    if (!trackStats.isEmpty()) {
      unpublishTracks(player, trackStats);
    }
    player.remoteClose();
    synchronized (playersLock) {
      players.remove(player.getUserId());
    }
    if (listener != null) {
      listener.onUserUpdated(player);
    }
  }

  private void handlePlayerIn(final JSONObject data) {
    Logging.d(TAG, "handlePlayerIn()");
    if (data == null) {
      return;
    }

    String userId = data.optString("playerid");
    String userData = data.optString("playerdata");
    if (TextUtils.isEmpty(userId)) {
      Logging.w(TAG, "skip, can't find use id, please check!!!");
      return;
    }

    // The server also announces the local user, and that user must never become a RemotePeer.
    if (userId.equals(this.userId)) {
      // ignore the local user
      return;
    }

    RemotePeer player;
    synchronized (playersLock) {
      // A user who joins again keeps the existing peer object and its consumers, with only the
      // user data replaced.
      if (players.containsKey(userId)) {
        player = players.get(userId);
        player.setUserData(userData);
      } else {
        player = new RemotePeer(userId, userData);
      }
      players.put(userId, player);
    }

    if (listener != null) {
      listener.onUserJoined(player);
    }
  }

  private void handlePlayerOut(final JSONObject data) {
    Logging.d(TAG, "handlePlayerOut()");
    if (data == null) {
      return;
    }

    String userId = data.optString("playerid");
    if (TextUtils.isEmpty(userId)) {
      Logging.w(TAG, "skip, can't find use id, please check!!!");
      return;
    }

    RemotePeer player;
    synchronized (playersLock) {
      // The peer is taken out of the map here. A user who is unknown or already removed is
      // ignored.
      player = players.remove(userId);
    }

    if (player == null) {
      return;
    }

    removePlayer(player);
  }

  /**
   * Excludes the local id so the local user never enters players. Null entries are skipped.
   */
  private static List<RemotePeer> parsePlayers(JSONArray playersArray, String localId) {
    List<RemotePeer> players = new ArrayList<>();
    if (playersArray == null) {
      return players;
    }

    for (int i = 0; i < playersArray.length(); i++) {
      RemotePeer player = parsePlayer(playersArray.optJSONObject(i));
      if (player != null && !player.getUserId().equals(localId)) {
        players.add(player);
      }
    }

    return players;
  }

  private static RemotePeer parsePlayer(JSONObject playerInfo) {
    if (playerInfo == null) {
      Logging.w(TAG, "skip, empty player info");
      return null;
    }

    String userId = playerInfo.optString("playerid");
    String userData = playerInfo.optString("playerdata");
    RemotePeer player = new RemotePeer(userId, userData);
    return player;
  }

  private void handleAddTracks(final JSONArray trackInfos) {
    Logging.d(TAG, "handleAddTracks()");
    List<SubscribeStats> trackStats = parseTrackInfos(trackInfos);
    if (trackStats.isEmpty()) {
      return;
    }

    for (RemotePeer player : getPlayerList()) {
      addTracks(player, trackStats);
    }
  }

  /**
   * addConsumers fills the two lists. Paused tracks go through dispatchTracks, which removes them
   * from SubTransports and reports them as unpublished; played tracks are reported as published.
   */
  private void addTracks(RemotePeer player, List<SubscribeStats> trackStats) {
    List<SubscribeStats> playedTracks = new ArrayList<>();
    List<SubscribeStats> pausedTracks = new ArrayList<>();
    player.addConsumers(trackStats, playedTracks, pausedTracks);

    if (!pausedTracks.isEmpty()) {
      dispatchTracks(player.getUserId(), pausedTracks);
    }

    // fire PlayedTracks
    if (!playedTracks.isEmpty()) {
      if (listener != null) {
        listener.onTracksPublished(player.getUserId(), new ArrayList<>(playedTracks));
      }
    }
  }

  private void handleRemoveTracks(final JSONArray trackInfos) {
    Logging.d(TAG, "handleRemoveTrack()");
    List<SubscribeStats> trackStats = parseTrackInfos(trackInfos);
    if (trackStats.isEmpty()) {
      return;
    }

    for (RemotePeer player : getPlayerList()) {
      unpublishTracks(player, trackStats);
    }
  }

  /**
   * Only the consumers that removeConsumers says it removed are dispatched. An empty result makes
   * dispatchTracks return without any callback.
   */
  private void unpublishTracks(RemotePeer player, List<SubscribeStats> tracks) {
    List<SubscribeStats> unpubTracks = player.removeConsumers(tracks);
    dispatchTracks(player.getUserId(), unpubTracks);
  }

  private void dispatchTracks(String userId, List<SubscribeStats> tracks) {
    if (tracks.isEmpty()) {
      return;
    }

    // Every SubTransport gets the removal, since this class does not track which transport carries
    // which consumer.
    for (PeerSession session : getTransportList()) {
      if (session instanceof SubTransport) {
        SubTransport subTransport = (SubTransport) session;
        subTransport.remoteRemoveConsumers(tracks);
      }
    }

    // fire UnPublishedTracks
    if (listener != null) {
      listener.onTracksUnpublished(userId, new ArrayList<>(tracks));
    }
  }

  private void handleMuteTracks(final JSONArray trackInfos) {
    Logging.d(TAG, "handleMuteTrack()");
    List<SubscribeStats> trackStats = parseTrackInfos(trackInfos);
    if (trackStats.isEmpty()) {
      return;
    }

    for (RemotePeer player : getPlayerList()) {
      // updateMuteState returns just this player's tracks whose state it updated. Players with
      // none produce no callback.
      List<SubscribeStats> mutedTracks = player.updateMuteState(trackStats);

      if (mutedTracks.isEmpty()) {
        continue;
      }

      if (listener != null) {
        listener.onTracksMuted(player.getUserId(), new ArrayList<>(mutedTracks));
      }
    }
  }

  /**
   * A missing "code" reads as 0 and is treated as a normal leave, with no teardown here. Any other
   * code tears the room down first, before the listener is told.
   */
  private void handleDisconnected(final JSONObject response) {
    Logging.d(TAG, "handleDisconnected()");
    int code = response.optInt("code");
    String message = response.optString("error");
    if (code == 0) {
      Logging.d(TAG, "normally leave room");
    } else {
      leaveRoom(ReportEvents.REMOTE);

      String targetUserId = response.optString("kickedid");
      // Code 10006 is reported as onUserLeft with the "kickedid" value. Every other non-zero code,
      // including 10005, becomes onError with the server's "error" text.
      if (code == 10006) {
        Logging.d(TAG, "kicked out by server");
        if (listener != null) {
          listener.onUserLeft(targetUserId);
        }
      } else {
        if (code == 10005) {
          Logging.d(TAG, "room closed by server");
        } else {
          Logging.w(TAG, "unknown disconnect error code ");
        }

        if (listener != null) {
          listener.onError(new OperationResult(code, message));
        }
      }
    }
  }

  /**
   * Same filtering as parseLocalTracks, but tracks of every user are kept. "versionid" becomes the
   * source id only when it is present.
   */
  private static List<SubscribeStats> parseTrackInfos(JSONArray trackInfos) {
    List<SubscribeStats> tracks = new ArrayList<>();
    if (trackInfos == null) {
      return tracks;
    }

    for (int i = 0; i < trackInfos.length(); i++) {
      JSONObject trackInfo = trackInfos.optJSONObject(i);
      if (trackInfo == null) {
        Logging.w(TAG, "skip, empty track info");
        continue;
      }

      String trackId = trackInfo.optString("trackid");
      if (TextUtils.isEmpty(trackId)) {
        Logging.w(TAG, "skip, can't find trackid from track info");
        continue;
      }

      SubscribeStats trackStats = new SubscribeStats();
      trackStats.setTrackId(trackId);
      trackStats.setUserId(trackInfo.optString("playerid"));
      trackStats.setTag(trackInfo.optString("tag"));
      trackStats.setMaster(trackInfo.optBoolean("master"));

      String kindString = trackInfo.optString("kind");
      if (QNTrackKind.AUDIO.name().equalsIgnoreCase(kindString)) {
        trackStats.setTrackKind(QNTrackKind.AUDIO);
      } else if (QNTrackKind.VIDEO.name().equalsIgnoreCase(kindString)) {
        trackStats.setTrackKind(QNTrackKind.VIDEO);
      }

      if (trackInfo.has("muted")) {
        trackStats.setMuted(trackInfo.optBoolean("muted"));
      }

      if (trackInfo.has("versionid")) {
        trackStats.setSourceId(trackInfo.optString("versionid"));
      }

      tracks.add(trackStats);
    }

    return tracks;
  }

  /**
   * Code 20102 leaves the room and is reported as 20111 with the original message. Code 10052
   * keeps the room state, closes signaling and reruns connect after 1000 ms on the room thread.
   * Any other code leaves the room and passes the error on unchanged.
   */
  private void handleAuthError(final OperationResult error) {
    Logging.e(TAG, "handleAuthError() " + error.toString());
    int errCode = error.getCode();
    if (errCode == 20102) {
      leaveRoom(ReportEvents.LOCAL);
      notifyError(new OperationResult(20111, error.getMessage()));
    } else if (errCode == 10052) {
      signaling.disconnect(false);
      // 再次连接
      int reconnectDelay = 1000;
      handler.postDelayed(this::connect, reconnectDelay);
    } else {
      leaveRoom(ReportEvents.LOCAL);
      notifyError(error);
    }
  }

  private void notifyError(OperationResult error) {
    if (listener != null) {
      listener.onError(error);
    }
  }

  /**
   * Keeps the order of first and drops every element that equals any element of removals, using
   * equals. Duplicates in first survive. For example, [a, b, a, c] minus [a] gives [b, c].
   */
  private static <E> List<E> subtractList(List<E> first, List<E> removals) {
    List<E> subtracted = new ArrayList<>();
    for (E t : first) {
      if (removals.contains(t)) {
        continue;
      }
      subtracted.add(t);
    }

    return subtracted;
  }

  /**
   * Resets the tokens and queues the join on the room thread, so connect never runs on the
   * caller's thread. The token is kept in joinRoomToken for connect.
   */
  public void joinRoom(String token, String userData) {
    Logging.d(TAG, "joinRoom()");
    clearTokens();
    this.joinRoomToken = token;
    playerData = userData;
    QosReporter.getInstance().reportJoinRoom(this.joinRoomToken, playerData);
    handler.post(this::handleDelayJoin);
  }

  /**
   * Tells the listener first, then closes and clears all peers and transports under their locks,
   * then closes signaling. Local tracks in `tracks` are kept.
   */
  public void leaveRoom(ReportEvents event) {
    Logging.d(TAG, "leaveRoom()");
    if (listener != null) {
      listener.onStateChanged(event);
    }

    synchronized (playersLock) {
      for (RemotePeer peer : players.values()) {
        peer.close();
      }
      players.clear();
    }

    synchronized (transportsLock) {
      for (PeerSession transport : transports.values()) {
        transport.close();
      }
      transports.clear();
    }

    signaling.close();

    // Any event other than LOCAL is reported as 1, and LOCAL as 0.
    QosReporter.getInstance().reportLeaveRoom(!ReportEvents.LOCAL.equals(event) ? 1 : 0);

    msgSn = 0;
  }

  /**
   * Ends the room for good: it closes local tracks, disposes the offer manager and quits the
   * looper, after which later posts to handler are not run. Calling joinRoom afterwards has no
   * effect.
   */
  public void destroy() {
    Logging.d(TAG, "destroy()");
    for (PublishStats track : tracks.values()) {
      track.close();
    }
    tracks.clear();
    localMediaManager.dispose();
    signaling.removeListener(this);
    handler.getLooper().quit();
    NetworkMonitor.getInstance().removeObserver(networkChangeListener);
    NetworkMonitor.getInstance().stopMonitoring();
  }

  /**
   * Without receivers, no "target" is sent. The receiver argument goes into "type", and an empty
   * msgId is left out.
   */
  public void sendMessage(List<String> receivers, String receiver, String msgId, String message) {
    JSONObject msg = new JSONObject();
    if (!TextUtils.isEmpty(msgId)) {
      JsonUtils.put(msg, "msgid", msgId);
    }
    if (receivers != null) {
      JSONArray receiversArray = new JSONArray();
      for (String userId : receivers) {
        receiversArray.put(userId);
      }
      JsonUtils.put(msg, "target", receiversArray);
    }
    JsonUtils.put(msg, "type", receiver);
    JsonUtils.put(msg, "text", message);

    signaling.send(SignalEvent.SEND_MESSAGE, msg);
  }

  /**
   * The qos object is sent as a JSON string in "qos", which is the form parseQosMessage reads
   * back.
   */
  public void sendQosMessage(List<String> receivers, String msgId, JSONObject qos) {
    JSONObject msg = new JSONObject();
    if (!TextUtils.isEmpty(msgId)) {
      JsonUtils.put(msg, "msgid", msgId);
    }
    if (receivers != null) {
      JSONArray receiversArray = new JSONArray();
      for (String receiver : receivers) {
        receiversArray.put(receiver);
      }
      JsonUtils.put(msg, "target", receiversArray);
    }
    JsonUtils.put(msg, "qos", qos.toString());

    signaling.send(SignalEvent.SEND_QOS_MESSAGE, msg);
  }

  public PublishStats createTrack(TrackSource source) {
    // A random non-negative long becomes the track id. The map key is the local id, not this track
    // id.
    String trackId = String.valueOf(IdGenerator.randomNonNegativeLong());
    MediaStreamTrack track = source.createMediaStreamTrack(trackId);
    if (track == null) {
      Logging.w(TAG, "can't crate media track for " + source.getSourceType().name());
      return null;
    }

    PublishStats pubTrack = new PublishStats(trackId, track, source);
    pubTrack.setUserId(this.userId);
    tracks.put(pubTrack.getLocalId(), pubTrack);

    return pubTrack;
  }

  public void removeTrack(PublishStats localTrack) {
    if (localTrack == null) {
      return;
    }

    localTrack.close();
    tracks.remove(localTrack.getLocalId());
  }

  /**
   * Returns the first track of the given kind whose isMaster matches the boolean argument. If
   * several match, which one comes back depends on ConcurrentHashMap iteration order.
   */
  public PublishStats getMasterTrack(QNTrackKind trackKind, boolean video) {
    for (PublishStats track : tracks.values()) {
      if (track.getTrackKind().equals(trackKind) && (track.isMaster() == video)) {
        return track;
      }
    }

    return null;
  }

  public PublishStats getTrackByIdOrNull(String trackId) {
    if (TextUtils.isEmpty(trackId)) {
      return null;
    }

    for (PublishStats publishStats : tracks.values()) {
      if (trackId.equals(publishStats.getLocalId())) {
        return publishStats;
      }
    }

    return null;
  }

  private void handleDelayJoin() {
    if (delayJoinMillis > 0) {
      Logging.w(TAG, "delay join. expect happened in MockTest, if not, please check!!!");
      // Example: with delayJoinMillis 2000, onConnecting fires at 1000 ms and connect runs at 2000
      // ms, both on the room thread.
      handler.postDelayed(this::notifyConnecting, delayJoinMillis / 2);
      handler.postDelayed(this::connect, delayJoinMillis);
    } else {
      if (listener != null) {
        listener.onConnecting();
      }
      connect();
    }
  }

  private void notifyConnecting() {
    if (listener != null) {
      listener.onConnecting();
    }
  }

  @Override
  public void onResponse(SignalEvent action, OperationResult error, final JSONObject ack) {
    // The code is read on the signaling thread before posting. Only AUTH responses are acted on,
    // on the room thread.
    int code = error.getCode();
    handler.post(() -> processReport(action, error, code, ack));
  }

  void processReport(SignalEvent action, OperationResult error, int code, JSONObject ack) {
    if (action == SignalEvent.AUTH) {
      QosReporter.getInstance().reportSignalAuth(authTime, error, accessToken);
      if (code == 0) {
        handleAuthSuccess(ack);
      } else {
        handleAuthError(error);
      }
    }
  }
}
