/*
 * Forwards analytics calls from the EventSink interface to the measurement SDK held by a
 * MeasurementApi, applying MeasurementFilters first. logEvent and setConditionalUserProperty drop
 * input silently when the origin is reserved or a name or parameter check fails, and reach the SDK
 * only otherwise. Conditional user properties are EventRecord objects on this side and Bundles
 * with fixed string keys on the SDK side. setConditionalUserProperty packs a record into such a
 * Bundle, and getConditionalUserProperties unpacks Bundles back into records using the same keys.
 * createListener refuses a second listener for a non-empty origin that already has one stored in a
 * concurrent map.
 */
package app.analytics;

import android.os.Bundle;

import app.common.support.CoroutineLauncher;
import app.listeners.ListenerCallback;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzjb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.measurement.MeasurementApi;
import app.eventfilter.ClxListener;
import app.eventfilter.FiamListener;
import app.eventfilter.MeasurementFilters;

// Passes events and conditional user properties on to the measurement SDK
public final class AnalyticsBridge implements EventSink {
    /**
     * Every SDK call in this class goes through measurementApi.sdk; the constructor rejects a null
     * api through Preconditions.checkNotNull.
     */
    public final MeasurementApi measurementApi;
    /**
     * Holds the listeners built by createListener, keyed by origin; being a ConcurrentHashMap, it
     * can be read and written from several threads without an outer lock.
     */
    public final ConcurrentHashMap<String, Object> listeners;
    public static volatile AnalyticsBridge instance;

    public AnalyticsBridge(MeasurementApi api) {
        Preconditions.checkNotNull(api);
        this.measurementApi = api;
        this.listeners = new ConcurrentHashMap<>();
    }

    @Override
    public void logEvent(Bundle params, String str, String name) {
        // All three checks must pass, otherwise the event is dropped and nothing tells the caller.
        if (!MeasurementFilters.reservedOrigins.contains(str) && 
            MeasurementFilters.isValidName(params, name) && 
            MeasurementFilters.isValidParam(params, str, name)) {
            
            // For origin "clx" with event "_ae", "_r" = 1 is written into the caller's own Bundle
            // before sending, so the caller sees that extra key afterwards.
            if ("clx".equals(str) && "_ae".equals(name)) {
                params.putLong("_r", 1L);
            }
            this.measurementApi.sdk.zzz(str, name, params);
        }
    }

    @Override
    public int getMaxUserProperties(String str) {
        // Delegates straight to the SDK for the per-origin limit; no filter is applied here.
        return this.measurementApi.sdk.zza(str);
    }

    @Override
    public Map<String, Object> getUserProperties(boolean allProperties) {
        return this.measurementApi.sdk.zzr(null, null, allProperties);
    }

    @Override
    public EventListener createListener(String origin, ListenerCallback callback) {
        // Returns null and registers nothing when the origin is reserved, or when a non-empty
        // origin already has a non-null listener stored; an empty origin skips the duplicate
        // check.
        if (MeasurementFilters.reservedOrigins.contains(origin) || 
            (!origin.isEmpty() && this.listeners.containsKey(origin) && 
            this.listeners.get(origin) != null)) {
            return null;
        }

        Object listener = null;
        // Only "fiam" and "clx" get a listener; any other origin leaves listener null and ends at
        // the null return below without touching the map.
        if ("fiam".equals(origin)) {
            listener = new FiamListener(this.measurementApi, callback);
        } else if ("clx".equals(origin)) {
            listener = new ClxListener(this.measurementApi, callback);
        }

        // The FiamListener or ClxListener stays in the map, while the caller gets a separate new
        // EventListener object.
        if (listener != null) {
            this.listeners.put(origin, listener);
            return new EventListener();
        }
        return null;
    }

    @Override
    public void clearConditionalUserProperties(String origin) {
        // Hands the origin to the SDK with null for the two remaining arguments.
        this.measurementApi.sdk.zzw(origin, null, null);
    }

    @Override
    public void setConditionalUserProperty(EventRecord event) {
        zzjb filterConfig = MeasurementFilters.config;
        String str = event.origin;
        
        // A null or empty origin makes the whole call a no-op.
        if (str != null && !str.isEmpty()) {
            Object value = event.value;
            if (value != null) {
                // Round-trips the value through serialization; a value that can't be copied is dropped
                Object copy = null;
                ObjectOutputStream objectOut = null;
                ObjectInputStream objectIn = null;
                try {
                    try {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        objectOut = new ObjectOutputStream(bytes);
                        objectOut.writeObject(value);
                        objectOut.flush();
                        objectIn = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
                        copy = objectIn.readObject();
                    } finally {
                        if (objectOut != null) {
                            objectOut.close();
                        }
                        if (objectIn != null) {
                            objectIn.close();
                        }
                    }
                } catch (IOException | ClassNotFoundException e) {
                    copy = null;
                }
                if (copy == null) {
                    return;
                }
            }

            // This check comes after the value test, so either failure returns before any name is
            // looked at.
            if (MeasurementFilters.reservedOrigins.contains(str)) {
                return;
            }
            
            String name = event.name;
            // _ce1/_ce2 and _ln may only be set by the origins listed for them
            boolean isBlockedEvent = false;
            // For example "_ce1" from origin "frc" passes and from "fiam" is blocked, while "_ln"
            // from "fiam" passes; names with these special rules skip the blockedEvents and
            // pattern checks.
            if ("_ce1".equals(name) || "_ce2".equals(name)) {
                isBlockedEvent = !("fcm".equals(str) || "frc".equals(str));
            } else if ("_ln".equals(name)) {
                isBlockedEvent = !("fcm".equals(str) || "fiam".equals(str));
            } else if (!MeasurementFilters.blockedEvents.contains(name)) {
                for (Object pattern : MeasurementFilters.blockedPatterns) {
                    if (name.matches((String) pattern)) {
                        isBlockedEvent = true;
                        break;
                    }
                }
            } else {
                isBlockedEvent = true;
            }
            
            if (!isBlockedEvent) {
                // The expired, triggered and timed-out events are each checked only when they have
                // a name, and one failed check rejects the whole property.
                if (event.expiredEventName != null) {
                    if (!MeasurementFilters.isValidName(event.expiredEventParams, event.expiredEventName) || 
                        !MeasurementFilters.isValidParam(event.expiredEventParams, str, event.expiredEventName)) {
                        return;
                    }
                }
                
                if (event.triggeredEventName != null) {
                    if (!MeasurementFilters.isValidName(event.triggeredEventParams, event.triggeredEventName) || 
                        !MeasurementFilters.isValidParam(event.triggeredEventParams, str, event.triggeredEventName)) {
                        return;
                    }
                }
                
                if (event.timedOutEventName != null) {
                    if (!MeasurementFilters.isValidName(event.timedOutEventParams, event.timedOutEventName) || 
                        !MeasurementFilters.isValidParam(event.timedOutEventParams, str, event.timedOutEventName)) {
                        return;
                    }
                }

                // The keys written here are the same strings getConditionalUserProperties reads
                // back, so a key renamed on one side only breaks the round trip.
                Bundle params = new Bundle();
                str = event.origin;
                if (str != null) params.putString("origin", str);
                
                name = event.name;
                if (name != null) params.putString("name", name);
                
                if (event.value != null) {
                    CoroutineLauncher.putValue(params, event.value);
                }
                
                if (event.triggerEventName != null) params.putString("trigger_event_name", event.triggerEventName);
                // trigger_timeout, time_to_live, creation_timestamp, active and
                // triggered_timestamp are written unconditionally, so unset fields reach the SDK
                // as their default values.
                params.putLong("trigger_timeout", event.triggerTimeout);
                
                if (event.timedOutEventName != null) params.putString("timed_out_event_name", event.timedOutEventName);
                if (event.timedOutEventParams != null) params.putBundle("timed_out_event_params", event.timedOutEventParams);
                
                if (event.triggeredEventName != null) params.putString("triggered_event_name", event.triggeredEventName);
                if (event.triggeredEventParams != null) params.putBundle("triggered_event_params", event.triggeredEventParams);
                
                params.putLong("time_to_live", event.timeToLive);
                
                if (event.expiredEventName != null) params.putString("expired_event_name", event.expiredEventName);
                if (event.expiredEventParams != null) params.putBundle("expired_event_params", event.expiredEventParams);
                
                params.putLong("creation_timestamp", event.creationTimestamp);
                params.putBoolean("active", event.active);
                params.putLong("triggered_timestamp", event.triggeredTimestamp);
                
                // Only the finished Bundle goes to the SDK; the EventRecord itself is not passed
                // on.
                this.measurementApi.sdk.zzE(params);
            }
        }
    }

    @Override
    public ArrayList getConditionalUserProperties(String str) {
        // Turns each Bundle from zzq(str, "") into an EventRecord; an empty list comes back when
        // the SDK returns no bundles.
        ArrayList<EventRecord> result = new ArrayList<>();
        Iterator it = this.measurementApi.sdk.zzq(str, "").iterator();
        while (it.hasNext()) {
            Bundle next = (Bundle) it.next();
            zzjb filterConfig = MeasurementFilters.config;
            // A null bundle, or one without origin or name, throws NullPointerException from
            // checkNotNull and aborts the whole listing.
            Preconditions.checkNotNull(next);
            EventRecord record = new EventRecord();
            
            record.origin = (String) CoroutineLauncher.getValue(next, "origin", String.class, null);
            Preconditions.checkNotNull(record.origin);
            record.name = (String) CoroutineLauncher.getValue(next, "name", String.class, null);
            Preconditions.checkNotNull(record.name);
            record.value = CoroutineLauncher.getValue(next, "value", Object.class, null);
            record.triggerEventName = (String) CoroutineLauncher.getValue(next, "trigger_event_name", String.class, null);
            // Missing numeric fields fall back to 0L and a missing active flag to false, so these
            // fields are set on every returned record.
            record.triggerTimeout = (Long) CoroutineLauncher.getValue(next, "trigger_timeout", Long.class, 0L);
            record.timedOutEventName = (String) CoroutineLauncher.getValue(next, "timed_out_event_name", String.class, null);
            record.timedOutEventParams = (Bundle) CoroutineLauncher.getValue(next, "timed_out_event_params", Bundle.class, null);
            record.triggeredEventName = (String) CoroutineLauncher.getValue(next, "triggered_event_name", String.class, null);
            record.triggeredEventParams = (Bundle) CoroutineLauncher.getValue(next, "triggered_event_params", Bundle.class, null);
            record.timeToLive = (Long) CoroutineLauncher.getValue(next, "time_to_live", Long.class, 0L);
            record.expiredEventName = (String) CoroutineLauncher.getValue(next, "expired_event_name", String.class, null);
            record.expiredEventParams = (Bundle) CoroutineLauncher.getValue(next, "expired_event_params", Bundle.class, null);
            record.active = (Boolean) CoroutineLauncher.getValue(next, "active", Boolean.class, false);
            record.creationTimestamp = (Long) CoroutineLauncher.getValue(next, "creation_timestamp", Long.class, 0L);
            record.triggeredTimestamp = (Long) CoroutineLauncher.getValue(next, "triggered_timestamp", Long.class, 0L);
            
            result.add(record);
        }
        return result;
    }

}
