// Stand-in for the Qiniu RTC SDK's internal SubRemoteSdp (com.qiniu.droid.rtn.sdp), which is not
// served here: builds the server's SDP offer for the subscribing peer connection. It keeps the
// transport parameters of the sub-pc (and restart) responses - "iceParameters" {usernameFragment,
// password}, "dtlsParameters" {fingerprints: [{algorithm, value}]} and "iceCandidates"
// [{foundation, priority, ip, port, protocol}] - and writes one send-only media section per
// subscribed track of {"tracks": [{trackid, kind, rtpparams: {codecs: [{payloadType, mimeType,
// clockRate, channels}], encodings: [{ssrc}]}}]}, all in the stream given at construction.
package com.qiniu.droid.rtn.sdp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

public class SubRemoteSdp {
    private static final String TAG = "SubRemoteSdp";

    private final String transportId;
    private final String streamId;
    private String iceUfrag = "";
    private String icePwd = "";
    private String fingerprint = "";
    private JSONArray candidates = new JSONArray();
    private long version;

    public SubRemoteSdp(String transportId, String streamId) {
        this.transportId = transportId;
        this.streamId = streamId;
    }

    public void parseSubPcResponse(String response) {
        parseTransport(response);
    }

    public void parseRestartResponse(String response) {
        parseTransport(response);
    }

    public SessionDescription createOfferSdp(String tracksJson) {
        JSONArray tracks;
        try {
            tracks = new JSONObject(tracksJson).optJSONArray("tracks");
        } catch (JSONException e) {
            Logging.e(TAG, transportId + " bad tracks: " + e.getMessage());
            tracks = null;
        }
        if (tracks == null) {
            tracks = new JSONArray();
        }
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(System.currentTimeMillis()).append(' ').append(++version).append(" IN IP4 0.0.0.0\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        for (int i = 0; i < tracks.length(); i++) {
            bundle.append(' ').append(i);
        }
        if (tracks.length() > 0) {
            sdp.append(bundle).append("\r\n");
        }
        sdp.append("a=msid-semantic: WMS ").append(streamId).append("\r\n");
        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.optJSONObject(i);
            if (track != null) {
                appendMediaSection(sdp, String.valueOf(i), track);
            }
        }
        return new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
    }

    public void release() {
        candidates = new JSONArray();
    }

    private void appendMediaSection(StringBuilder sdp, String mid, JSONObject track) {
        String kind = track.optString("kind", "video");
        String trackId = track.optString("trackid");
        JSONObject rtpParams = track.optJSONObject("rtpparams");
        JSONArray codecs = rtpParams == null ? null : rtpParams.optJSONArray("codecs");
        JSONArray encodings = rtpParams == null ? null : rtpParams.optJSONArray("encodings");
        StringBuilder payloads = new StringBuilder();
        StringBuilder rtpmaps = new StringBuilder();
        for (int i = 0; codecs != null && i < codecs.length(); i++) {
            JSONObject codec = codecs.optJSONObject(i);
            if (codec == null) {
                continue;
            }
            int payloadType = codec.optInt("payloadType");
            String mimeType = codec.optString("mimeType");
            String name = mimeType.contains("/") ? mimeType.substring(mimeType.indexOf('/') + 1) : mimeType;
            payloads.append(' ').append(payloadType);
            rtpmaps.append("a=rtpmap:").append(payloadType).append(' ').append(name)
                    .append('/').append(codec.optInt("clockRate"));
            if (codec.has("channels")) {
                rtpmaps.append('/').append(codec.optInt("channels"));
            }
            rtpmaps.append("\r\n");
        }
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF").append(payloads).append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=rtcp:9 IN IP4 0.0.0.0\r\n")
                .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
                .append("a=ice-pwd:").append(icePwd).append("\r\n")
                .append("a=fingerprint:").append(fingerprint).append("\r\n")
                .append("a=setup:actpass\r\n")
                .append("a=mid:").append(mid).append("\r\n")
                .append("a=sendonly\r\n")
                .append("a=rtcp-mux\r\n")
                .append(rtpmaps);
        for (int i = 0; encodings != null && i < encodings.length(); i++) {
            JSONObject encoding = encodings.optJSONObject(i);
            if (encoding != null && encoding.has("ssrc")) {
                long ssrc = encoding.optLong("ssrc");
                sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(streamId).append("\r\n")
                        .append("a=ssrc:").append(ssrc).append(" msid:").append(streamId).append(' ').append(trackId).append("\r\n");
            }
        }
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
