package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.timing.Timer;

import app.proto.PerfSessionProto;
import app.proto.SessionVerbosity;

/**
 * Performance Monitoring session.
 */
public class PerfSession implements Parcelable {

    /**
     * Never null after construction only if the caller passes a non-null id; it is written to the
     * parcel as is.
     */
    private final String sessionId;
    private final Timer clock;
    private boolean sampled = false;

    /**
     * Initializes a {@code {@link PerfSession}}.
     *
     * @param sessionId the id of this {@code {@link PerfSession}}.
     * @param stopwatchFactory a {@link app.timing.Clock} that we could use to manufacture a
     *     {@link Timer} with.
     */
    public PerfSession(String sessionId, app.timing.Clock stopwatchFactory) {
        this.sessionId = sessionId;
        // The timer starts here, so the session's age for isExpired() is measured from
        // construction.
        this.clock = stopwatchFactory.getTime();
    }

    /** Deserializes a {@link PerfSession} from a {@link Parcelable}. */
    private PerfSession(Parcel in) {
        sessionId = in.readString();
        // Read order must match writeToParcel exactly: id, sampled byte, then timer.
        sampled = in.readByte() != 0;
        clock = in.readParcelable(Timer.class.getClassLoader());
    }

    public Timer getClock() {
        return clock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Due to sampling, a session might not be verbose. */
    public boolean isSampled() {
        return sampled;
    }

    /**
     * Returns the same flag as isSampled(); toProtos uses this one.
     */
    public boolean isSessionSampled() {
        return sampled;
    }

    /** Session ID. */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * See {@link #isSampled()}.
     *
     * @param sampled should this {@link PerfSession} be a verbose session.
     */
    public void setSampled(boolean sampled) {
        this.sampled = sampled;
    }

    /** Serializes a {@link PerfSession} into a {@link Parcelable}. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these three writes is the parcel format; the private Parcel constructor
        // reads them back in the same order.
        out.writeString(sessionId);
        out.writeByte((byte) (sampled ? 1 : 0));
        out.writeParcelable(clock, 0);
    }

    /**
     * Used to manufacture a {@link Parcelable.Creator} for {@link PerfSession}.
     */
    public static final Parcelable.Creator<PerfSession> CREATOR =
            new Parcelable.Creator<PerfSession>() {
                @Override
                public PerfSession createFromParcel(Parcel in) {
                    return new PerfSession(in);
                }

                @Override
                public PerfSession[] newArray(int size) {
                    return new PerfSession[size];
                }
            };
    /**
     * Converts a list of {@link PerfSession} to its corresponding list of
     * {@link PerfSessionProto}.
     *
     * @param perfSessions the list of {@code {@link PerfSession}} we want to convert.
     * @return an array of PerfSessionProtos corresponding to the list of
     *     {@code {@link PerfSession}} given to this method, or null if the list is empty.
     *     The first sampled session after the first entry is swapped to the front.
     */
    public static PerfSessionProto[] toProtos(List<PerfSession> perfSessions) {
        // An empty list yields null, not an empty array, so callers must check for null.
        if (perfSessions.isEmpty()) {
            return null;
        }

        PerfSessionProto[] perfSessionProtos = new PerfSessionProto[perfSessions.size()];
        // Index 0 is held aside so it can move into the first sampled session's slot if one is
        // found later.
        PerfSessionProto firstSampledProto = perfSessions.get(0).toProto();
        boolean didSwap = false;

        // Starts at 1 because index 0 is handled separately. For [A, B(sampled), C(sampled)] the
        // result is [B, A, C]: only the first sampled one after A is swapped.
        for (int i = 1; i < perfSessions.size(); i++) {
            PerfSessionProto proto = perfSessions.get(i).toProto();
            if (!didSwap && perfSessions.get(i).isSessionSampled()) {
                perfSessionProtos[0] = proto;
                perfSessionProtos[i] = firstSampledProto;
                didSwap = true;
            } else {
                perfSessionProtos[i] = proto;
            }
        }

        // With no sampled session after the first, the first entry keeps its place, whether or not
        // it is sampled itself.
        if (!didSwap) {
            perfSessionProtos[0] = firstSampledProto;
        }

        return perfSessionProtos;
    }

    public static PerfSession newSession() {
        //generate a random UUID for each new session
        String sessionId = UUID.randomUUID().toString();
        // Dashes are removed, so the id is 32 hex characters.
        sessionId = sessionId.replace("-","");
        PerfSession session = new PerfSession(sessionId, new app.timing.Clock());
        session.setSampled(shouldSample());
        return session;
    }

    /**
     * Calculates if the current session should be marked as sampled.
     */
    public static boolean shouldSample() {
        com.google.firebase.perf.config.ConfigResolver configResolver = com.google.firebase.perf.config.ConfigResolver.getInstance();

        // Sampled only when monitoring is enabled and a uniform draw in [0, 1) falls below the
        // rate; a rate of 0 never samples and a rate of 1 always does.
        return (configResolver.isPerformanceMonitoringEnabled()) && (Math.random() < configResolver.getSessionsSamplingRate());
    }

    /**
     * Converts a {@link PerfSession} to {@link PerfSessionProto}.
     * Sampled sessions get the gauges and system events verbosity.
     *
     * @return the PerfSessionProto object corresponding to the current
     *     {@link PerfSession}.
     */
    public PerfSessionProto toProto() {
        PerfSessionProto.Builder sessionBuilder = PerfSessionProto.newBuilder().setSessionId(sessionId);

        if (this.sampled) {
            sessionBuilder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
        }
        return sessionBuilder.build();
    }

    /**
     * Determines if a session has expired or not. Sessions expire when a certain duration is
     * exceeded. This method determines whether the current session has expired or not.
     * @return boolean, if the session has expired, returns true, else false.
     */
    public boolean isExpired() {
        // The duration is truncated to whole minutes, so a session expires only once it runs at
        // least one full minute past the limit.
        return TimeUnit.MICROSECONDS.toMinutes(clock.getDurationMicros())
                > com.google.firebase.perf.config.ConfigResolver.getInstance()
                .getSessionsMaxDurationMinutes();
    }
}
