/*
 * Holds one immutable usage record: who started the work and who acted on it, which work and
 * content it concerns, how much was used and whether it succeeded, plus free-form attributes.
 * Instances come either from Jackson, through the annotated constructor, or from the nested
 * builder, whose build() passes its collected values into that same constructor, so both paths
 * share its defaulting of usageType. The creation time and a random id are set per instance rather
 * than passed in. Getters return stored values, except that actor details fall back to the
 * initiating user's and the attribute map is copied on the way out.
 */
package com.elverel.allegro.api.v1.model.ubp;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.allegro.api.v1.model.ApiModelBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A usage event, built either from JSON or with the {@link UBPEventBuilder}.
 * None of the properties are required; the usage type defaults to
 * {@link UBPUsageType#ANALYTICAL_IMPRESSION}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UBPUsageEvent extends ApiModelBase {

    /**
     * The time this event instance was created.
     */
    private final Date time = new Date();
    private final UBPEventType eventType;
    /**
     * A fresh random UUID string per instance, so two events built from the same values, or the
     * same JSON read twice, get different ids.
     */
    private final String eventId = UUID.randomUUID().toString();
    private final String siteLuid;
    private final int initiatingUserId;
    private final String initiatingUserLuid;
    private final String initiatingUserRole;
    private final int actorUserId;
    private final String actorUserLuid;
    private final String actorUserRole;
    private final UBPWorkNameSpace workNamespace;
    private final UBPWorkType workType;
    private final String workId;
    private final String contentType;
    private final String contentId;
    private final long usageQuantity;
    private final boolean usageResult;

    /**
     * The annotation puts the field under the same JSON name that the constructor parameter reads.
     */
    @JsonProperty("usageAttributes")
    private final Map<String, Object> usageAttributes;
    private final String serviceName;
    private final UBPUsageType usageType;
    private final String tenantId;

    /**
     * Only usageType is given a substitute here; every other argument is stored unchanged.
     */
    @JsonCreator
    public UBPUsageEvent(
            @JsonProperty("eventType") UBPEventType eventType,
            @JsonProperty("siteLuid") String siteLuid,
            @JsonProperty("initiatingUserId") int initiatingUserId,
            @JsonProperty("initiatingUserLuid") String initiatingUserLuid,
            @JsonProperty("initiatingUserRole") String initiatingUserRole,
            @JsonProperty("actorUserId") int actorUserId,
            @JsonProperty("actorUserLuid") String actorUserLuid,
            @JsonProperty("actorUserRole") String actorUserRole,
            @JsonProperty("workNamespace") UBPWorkNameSpace workNamespace,
            @JsonProperty("workType") UBPWorkType workType,
            @JsonProperty("workId") String workId,
            @JsonProperty("contentType") String contentType,
            @JsonProperty("contentId") String contentId,
            @JsonProperty("usageQuantity") long usageQuantity,
            @JsonProperty("usageResult") boolean usageResult,
            @JsonProperty("usageAttributes") Map<String, Object> usageAttributes,
            @JsonProperty("serviceName") String serviceName,
            @JsonProperty("usageType") UBPUsageType usageType,
            @JsonProperty("tenantId") String tenantId) {
        this.eventType = eventType;
        this.siteLuid = siteLuid;
        this.initiatingUserId = initiatingUserId;
        this.initiatingUserLuid = initiatingUserLuid;
        this.initiatingUserRole = initiatingUserRole;
        this.actorUserId = actorUserId;
        this.actorUserLuid = actorUserLuid;
        this.actorUserRole = actorUserRole;
        this.workNamespace = workNamespace;
        this.workType = workType;
        this.workId = workId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.usageQuantity = usageQuantity;
        this.usageResult = usageResult;
        // Stored as passed, without a copy; a null map stays null, and both attribute getters
        // handle that case.
        this.usageAttributes = usageAttributes;
        this.serviceName = serviceName;
        // A null usage type becomes ANALYTICAL_IMPRESSION, so getUsageType never returns null.
        // That covers JSON without the property and a builder whose usageType was never called.
        this.usageType = usageType != null ? usageType : UBPUsageType.ANALYTICAL_IMPRESSION;
        this.tenantId = tenantId;
    }

    public Date getTime() {
        return time;
    }

    public UBPEventType getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSiteLuid() {
        return siteLuid;
    }

    public int getInitiatingUserId() {
        return initiatingUserId;
    }

    public String getInitiatingUserLuid() {
        return initiatingUserLuid;
    }

    public String getInitiatingUserRole() {
        return initiatingUserRole;
    }

    /**
     * Returned as stored, with no fallback to initiatingUserId, so an unset actor id reads 0 even
     * when the actor luid and role getters fall back.
     */
    public int getActorUserId() {
        return actorUserId;
    }

    /**
     * Falls back to the initiating user's luid when no actor luid was given: an actor of null and
     * an initiator of "u1" gives "u1". If both are null, the result is null.
     */
    public String  getActorUserLuid() {
        if (actorUserLuid == null) {
            return initiatingUserLuid;
        }
        return actorUserLuid;
    }

    /**
     * Same fallback as the luid: leaving the actor role null reports the initiating role for both
     * users.
     */
    public String getActorUserRole() {
        if (actorUserRole == null) {
            return initiatingUserRole;
        }
        return actorUserRole;
    }

    public UBPWorkNameSpace getWorkNamespace() {
        return workNamespace;
    }

    public UBPWorkType getWorkType() {
        return workType;
    }

    public String getWorkId() {
        return workId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public long getUsageQuantity() {
        return usageQuantity;
    }

    public boolean isUsageResult() {
        return usageResult;
    }

    /**
     * Returns null when no map was stored, when the key is absent or when the key maps to null.
     * Reads the stored map directly rather than a copy.
     */
    public Object getUsageAttribute(String key) {
        if (usageAttributes == null) {
            return null;
        }

        return usageAttributes.get(key);
    }

    /**
     * Always returns a new HashMap, empty when no map was stored, so callers may add or remove
     * keys without affecting this event. The copy is shallow, so the value objects themselves are
     * shared.
     */
    public Map<String, Object> getUsageAttributes() {
        if (usageAttributes == null) {
            return new HashMap<String,Object>();
        }
        return new HashMap<String,Object>(usageAttributes);
    }

    public String getServiceName() {
        return serviceName;
    }

    public UBPUsageType getUsageType() {
        return usageType;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * Collects values through chained setters, each returning this, and hands them all to the
     * constructor in build(). Unset fields stay at Java defaults (0, false or null). The attribute
     * map is the exception: it starts empty, so events from the builder never have a null
     * attribute map.
     */
    public static class UBPEventBuilder {
        private UBPEventType m_eventType;
        private String m_siteLuid;
        private int m_initiatingUserId;
        private String m_initiatingUserLuid;
        private String m_initiatingUserRole;
        private int m_actorUserId;
        private String m_actorUserLuid;
        private String m_actorUserRole;
        private UBPWorkNameSpace m_workNamespace;
        private UBPWorkType m_workType;
        private String m_workId;
        private String m_contentType;
        private String m_contentId;
        private long m_usageQuantity;
        private boolean m_usageResult;
        private Map<String,Object> m_usageAttributes = new HashMap<String, Object>();
        private String m_serviceName;
        private UBPUsageType m_usageType;
        private String m_tenantId;

        public UBPEventBuilder() {}

        public UBPEventBuilder eventType(UBPEventType eventType) {
            m_eventType = eventType;
            return this;
        }

        public UBPEventBuilder siteLuid(String siteLuid) {
            m_siteLuid = siteLuid;
            return this;
        }

        public UBPEventBuilder initiatingUserId(int uid) {
            m_initiatingUserId = uid;
            return this;
        }

        public UBPEventBuilder initiatingUserLuid(String uLuid) {
            m_initiatingUserLuid = uLuid;
            return this;
        }

        public UBPEventBuilder initiatingUserRole(String role) {
            m_initiatingUserRole = role;
            return this;
        }

        public UBPEventBuilder actorUserId(int uid) {
            m_actorUserId = uid;
            return this;
        }

        public UBPEventBuilder actorUserLuid(String uLuid) {
            m_actorUserLuid = uLuid;
            return this;
        }

        public UBPEventBuilder actorUserRole(String role) {
            m_actorUserRole = role;
            return this;
        }

        public UBPEventBuilder workNamespace(UBPWorkNameSpace workNamespace) {
            m_workNamespace = workNamespace;
            return this;
        }

        public UBPEventBuilder workType(UBPWorkType workType) {
            m_workType = workType;
            return this;
        }

        public UBPEventBuilder workId(String workId) {
            m_workId = workId;
            return this;
        }

        public UBPEventBuilder contentType(String contentType) {
            m_contentType = contentType;
            return this;
        }

        public UBPEventBuilder contentId(String contentId) {
            m_contentId = contentId;
            return this;
        }

        public UBPEventBuilder usageQuantity(long usageQuantity) {
            m_usageQuantity = usageQuantity;
            return this;
        }

        public UBPEventBuilder usageResult(boolean result) {
            m_usageResult = result;
            return this;
        }

        /**
         * A repeated key replaces the earlier value, as HashMap.put does.
         */
        public UBPEventBuilder addUsageAttribute(String key, Object value) {
            m_usageAttributes.put(key, value);
            return this;
        }

        public UBPEventBuilder serviceName(String serviceName) {
            m_serviceName = serviceName;
            return this;
        }

        public UBPEventBuilder usageType(UBPUsageType usageType) {
            m_usageType = usageType;
            return this;
        }

        public UBPEventBuilder tenantId(String tenantId) {
            m_tenantId = tenantId;
            return this;
        }

        /**
         * Returns the builder's own map, not a copy, so entries put into it directly show up in
         * the next build().
         */
        public Map<String, Object> getUsageAttributes() {
            return m_usageAttributes;
        }

        /**
         * Each call creates a separate event with its own creation time and id, even if no setter
         * ran in between.
         */
        public UBPUsageEvent build() {
            return new UBPUsageEvent(m_eventType, m_siteLuid,
                    m_initiatingUserId, m_initiatingUserLuid, m_initiatingUserRole,
                    m_actorUserId, m_actorUserLuid, m_actorUserRole,
                    m_workNamespace, m_workType, m_workId, m_contentType, m_contentId,
                    m_usageQuantity, m_usageResult, m_usageAttributes,
                    m_serviceName, m_usageType, m_tenantId);
        }
    }
}
