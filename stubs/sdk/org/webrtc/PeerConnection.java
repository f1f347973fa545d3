// Stand-in for WebRTC's peer connection (org.webrtc, the Android WebRTC SDK), which no registry
// serves. WebRTC's media engine is a device: this plain stand-in has no native code and opens no
// network. It keeps the tracks and the offer/answer state, writes plain SDP text for offers and
// answers, reports one host candidate once a local description is set, and reports the ICE
// connection as connected once both descriptions are set and a remote candidate is known.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PeerConnection {

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        // This stand-in reports none of the following.
        void onSignalingChange(SignalingState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final RTCConfiguration config;
    private final Observer observer;
    private final List<String> videoCodecs;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final String sessionId = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
    private final String iceUfrag = UUID.randomUUID().toString().substring(0, 8);
    private final String icePwd = UUID.randomUUID().toString().replace("-", "");
    private int sdpVersion = 1;
    private SignalingState signaling = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private int remoteCandidates;
    private boolean gathered;
    private boolean closed;

    PeerConnection(RTCConfiguration config, Observer observer, List<String> videoCodecs) {
        this.config = config;
        this.observer = observer;
        this.videoCodecs = videoCodecs;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) senders.add(transceiver.getSender());
        return senders;
    }

    public synchronized List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    /** Adds a transceiver that sends the track and whose receiver holds a remote track of the same kind. */
    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null) throw new IllegalArgumentException("No MediaStreamTrack specified in addTrack.");
        if (closed) throw new IllegalStateException("PeerConnection is closed.");
        RtpSender sender = new RtpSender(track, new ArrayList<>(streamIds));
        String remoteId = UUID.randomUUID().toString();
        MediaStreamTrack remote = MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())
                ? new VideoTrack(remoteId, null) : new AudioTrack(remoteId, null);
        transceivers.add(new RtpTransceiver(sender, new RtpReceiver(remote)));
        return sender;
    }

    /**
     * Calls the observer on the calling thread before returning and ignores the constraints,
     * unlike WebRTC, which reports the result later from its signalling thread and honours offer
     * constraints.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String sdp;
        synchronized (this) {
            sdp = closed ? null : writeSdp(SessionDescription.Type.OFFER, null);
        }
        if (sdp == null) sdpObserver.onCreateFailure("PeerConnection is closed.");
        else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String sdp = null;
        String error = null;
        synchronized (this) {
            if (closed) error = "PeerConnection is closed.";
            else if (signaling != SignalingState.HAVE_REMOTE_OFFER) error = "An answer needs a remote offer, state " + signaling + ".";
            else sdp = writeSdp(SessionDescription.Type.ANSWER, remoteDescription.description);
        }
        if (error != null) sdpObserver.onCreateFailure(error);
        else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(sdpObserver, sdp, true);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(sdpObserver, sdp, false);
    }

    /**
     * Accepts a candidate before any remote description is set and counts it toward the connected
     * check without reading its text, unlike WebRTC, which rejects candidates until a remote
     * description exists.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        boolean connected;
        synchronized (this) {
            if (closed || candidate == null) return false;
            remoteCandidates++;
            connected = becameConnected();
        }
        if (connected) reportConnected();
        return true;
    }

    public synchronized void close() {
        closed = true;
        iceState = IceConnectionState.CLOSED;
    }

    /**
     * Only closes, unlike WebRTC, whose dispose also frees the native connection and its senders
     * and receivers.
     */
    public void dispose() {
        close();
    }

    private void setDescription(SdpObserver sdpObserver, SessionDescription sdp, boolean local) {
        String error;
        List<IceCandidate> candidates = Collections.emptyList();
        boolean connected = false;
        synchronized (this) {
            error = negotiate(sdp, local);
            if (error == null) {
                if (local && !gathered) {
                    gathered = true;
                    candidates = hostCandidates(sdp.description);
                }
                if (!local) remoteCandidates += sdp.description.split("\na=candidate:", -1).length - 1;
                connected = becameConnected();
            }
        }
        if (error != null) {
            sdpObserver.onSetFailure(error);
            return;
        }
        sdpObserver.onSetSuccess();
        for (IceCandidate candidate : candidates) observer.onIceCandidate(candidate);
        if (connected) reportConnected();
    }

    /** An offer may be set unless the other side's offer is pending; an answer only against it. */
    private String negotiate(SessionDescription sdp, boolean local) {
        if (closed) return "PeerConnection is closed.";
        if (sdp == null || !sdp.description.startsWith("v=0")) return "Invalid SDP.";
        SignalingState theirs = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        boolean offer = sdp.type == SessionDescription.Type.OFFER;
        if (offer == (signaling == theirs)) {
            return "Cannot set " + (local ? "local " : "remote ") + sdp.type.canonicalForm() + " in state " + signaling + ".";
        }
        if (offer) signaling = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        else signaling = SignalingState.STABLE;
        if (local) localDescription = sdp;
        else remoteDescription = sdp;
        return null;
    }

    private boolean becameConnected() {
        if (iceState != IceConnectionState.NEW || signaling != SignalingState.STABLE) return false;
        if (localDescription == null || remoteDescription == null || remoteCandidates == 0) return false;
        iceState = IceConnectionState.CONNECTED;
        return true;
    }

    /**
     * CHECKING and CONNECTED are sent back to back on the caller's thread, unlike WebRTC, which
     * reports CONNECTED only after connectivity checks over the network.
     */
    private void reportConnected() {
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }

    /** One host candidate on the first media section when bundled, otherwise one per section. */
    private List<IceCandidate> hostCandidates(String sdp) {
        List<IceCandidate> candidates = new ArrayList<>();
        List<String[]> sections = mediaSections(sdp);
        int count = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, sections.size()) : sections.size();
        for (int i = 0; i < count; i++) {
            candidates.add(new IceCandidate(sections.get(i)[1], i,
                    "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host generation 0 ufrag " + iceUfrag));
        }
        return candidates;
    }

    /** The kind and mid of each m-line of an SDP text. */
    private static List<String[]> mediaSections(String sdp) {
        List<String[]> sections = new ArrayList<>();
        for (String raw : sdp.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("m=")) {
                int end = line.indexOf(' ');
                sections.add(new String[]{line.substring(2, end < 0 ? line.length() : end), String.valueOf(sections.size())});
            } else if (line.startsWith("a=mid:") && !sections.isEmpty()) {
                sections.get(sections.size() - 1)[1] = line.substring(6);
            }
        }
        return sections;
    }

    /** An offer has a section per transceiver; an answer has the offer's sections, in its order. */
    private String writeSdp(SessionDescription.Type type, String offer) {
        List<String[]> sections = new ArrayList<>();
        if (offer == null) {
            for (RtpTransceiver transceiver : transceivers) {
                sections.add(new String[]{transceiver.getSender().track().kind(), String.valueOf(sections.size())});
            }
        } else {
            sections = mediaSections(offer);
        }
        List<String> mids = new ArrayList<>();
        for (String[] section : sections) mids.add(section[1]);
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(sessionId).append(' ').append(sdpVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        if (config.bundlePolicy != BundlePolicy.MAXCOMPAT && !mids.isEmpty()) {
            sdp.append("a=group:BUNDLE ").append(String.join(" ", mids)).append("\r\n");
        }
        List<RtpSender> unused = getSenders();
        for (String[] section : sections) {
            String kind = section[0];
            RtpSender sender = null;
            for (RtpSender candidate : unused) {
                if (kind.equals(candidate.track().kind())) {
                    sender = candidate;
                    break;
                }
            }
            unused.remove(sender);
            List<String> payloads = new ArrayList<>();
            StringBuilder rtpmaps = new StringBuilder();
            if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) {
                for (int i = 0; i < videoCodecs.size(); i++) {
                    payloads.add(String.valueOf(96 + i));
                    rtpmaps.append("a=rtpmap:").append(96 + i).append(' ').append(videoCodecs.get(i)).append("/90000\r\n");
                }
            } else {
                payloads.add("111");
                rtpmaps.append("a=rtpmap:111 opus/48000/2\r\n");
            }
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(String.join(" ", payloads)).append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            // b=AS is taken from the first encoding's maxBitrateBps in kbps, so 500000 gives
            // b=AS:500, whereas WebRTC applies encoding limits to the encoder and leaves its SDP
            // unchanged.
            Integer maxBitrate = sender == null ? null : sender.getParameters().encodings.get(0).maxBitrateBps;
            if (maxBitrate != null) sdp.append("b=AS:").append(maxBitrate / 1000).append("\r\n");
            // No a=fingerprint line is written, whereas WebRTC's descriptions carry the DTLS
            // certificate fingerprint.
            sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd).append("\r\n");
            sdp.append("a=setup:").append(type == SessionDescription.Type.OFFER ? "actpass" : "active").append("\r\n");
            sdp.append("a=mid:").append(section[1]).append("\r\n");
            if (sender == null) {
                sdp.append("a=recvonly\r\n");
            } else {
                sdp.append("a=sendrecv\r\n");
                String stream = sender.getStreamIds().isEmpty() ? "-" : sender.getStreamIds().get(0);
                sdp.append("a=msid:").append(stream).append(' ').append(sender.track().id()).append("\r\n");
            }
            sdp.append("a=rtcp-mux\r\n").append(rtpmaps);
        }
        return sdp.toString();
    }
}
