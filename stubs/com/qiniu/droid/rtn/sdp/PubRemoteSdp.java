// Stand-in for the Qiniu RTC SDK's internal PubRemoteSdp (com.qiniu.droid.rtn.sdp), which is not
// served here: builds the server's SDP answer for the publishing peer connection. It keeps the
// local offer and the transport parameters of the pub-pc (and restart) responses - "iceParameters"
// {usernameFragment, password}, "dtlsParameters" {fingerprints: [{algorithm, value}]} and
// "iceCandidates" [{foundation, priority, ip, port, protocol}] - and answers an offer by turning
// each media section around: the server's ICE credentials, fingerprint and candidates, the passive
// DTLS role, and receive-only for what the offer sends.
package com.qiniu.droid.rtn.sdp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

public class PubRemoteSdp {
    private static final String TAG = "PubRemoteSdp";

    private final String transportId;
    private String localSdp;
    private String iceUfrag;
    private String icePwd;
    private String fingerprint;
    private JSONArray candidates = new JSONArray();

    public PubRemoteSdp(String transportId) {
        this.transportId = transportId;
    }

    public void setLocalSdp(String localSdp) {
        this.localSdp = localSdp;
    }

    public void parsePubPcResponse(String response) {
        parseTransport(response);
    }

    public void parseRestartResponse(String response) {
        parseTransport(response);
    }

    /** 回答最近一次设置的本地 offer */
    public SessionDescription createAnswer() {
        return createAnswerFromOffer(localSdp);
    }

    public SessionDescription createAnswerFromOffer(String offer) {
        StringBuilder answer = new StringBuilder();
        String[] lines = offer == null ? new String[0] : offer.split("\r\n");
        for (String line : lines) {
            if (line.startsWith("a=ice-ufrag:") && iceUfrag != null) {
                line = "a=ice-ufrag:" + iceUfrag;
            } else if (line.startsWith("a=ice-pwd:") && icePwd != null) {
                line = "a=ice-pwd:" + icePwd;
            } else if (line.startsWith("a=fingerprint:") && fingerprint != null) {
                line = "a=fingerprint:" + fingerprint;
            } else if (line.startsWith("a=setup:")) {
                line = "a=setup:passive";
            } else if (line.equals("a=sendonly") || line.equals("a=sendrecv")) {
                line = "a=recvonly";
            } else if (line.equals("a=recvonly")) {
                line = "a=sendonly";
            } else if (line.startsWith("a=candidate:") || line.startsWith("a=end-of-candidates")
                    || line.startsWith("a=ssrc") || line.startsWith("a=msid:")) {
                continue;
            }
            answer.append(line).append("\r\n");
            if (line.startsWith("a=mid:")) {
                appendCandidates(answer);
            }
        }
        return new SessionDescription(SessionDescription.Type.ANSWER, answer.toString());
    }

    public void release() {
        localSdp = null;
        candidates = new JSONArray();
    }

    private void appendCandidates(StringBuilder sdp) {
        for (int i = 0; i < candidates.length(); i++) {
            JSONObject candidate = candidates.optJSONObject(i);
            if (candidate == null) {
                continue;
            }
            sdp.append("a=candidate:").append(candidate.optString("foundation", String.valueOf(i + 1)))
                    .append(" 1 ").append(candidate.optString("protocol", "udp"))
                    .append(' ').append(candidate.optLong("priority", 1))
                    .append(' ').append(candidate.optString("ip"))
                    .append(' ').append(candidate.optInt("port"))
                    .append(" typ host\r\n");
        }
        if (candidates.length() > 0) {
            sdp.append("a=end-of-candidates\r\n");
        }
    }

    private void parseTransport(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject ice = json.optJSONObject("iceParameters");
            if (ice != null) {
                iceUfrag = ice.optString("usernameFragment", iceUfrag);
                icePwd = ice.optString("password", icePwd);
            }
            JSONObject dtls = json.optJSONObject("dtlsParameters");
            JSONArray fingerprints = dtls == null ? null : dtls.optJSONArray("fingerprints");
            JSONObject first = fingerprints == null ? null : fingerprints.optJSONObject(0);
            if (first != null) {
                fingerprint = first.optString("algorithm") + " " + first.optString("value");
            }
            JSONArray list = json.optJSONArray("iceCandidates");
            if (list != null) {
                candidates = list;
            }
        } catch (JSONException e) {
            Logging.e(TAG, transportId + " bad transport response: " + e.getMessage());
        }
    }
}
