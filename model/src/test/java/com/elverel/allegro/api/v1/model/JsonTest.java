/*
 * Checks two things in the model's JSON handling. A usage event written inside a usage-tracking
 * payload by Json.toJson must read back whole from the payload text through
 * UBPRequestPayload.parseEvent. The label lookups of three UBP enums must match exact labels only.
 */
package com.elverel.allegro.api.v1.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elverel.allegro.api.v1.model.ubp.UBPEventType;
import com.elverel.allegro.api.v1.model.ubp.UBPRequestPayload;
import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.elverel.allegro.api.v1.model.ubp.UBPUsageType;
import com.elverel.allegro.api.v1.model.ubp.UBPWorkNameSpace;
import com.elverel.allegro.api.v1.model.ubp.UBPWorkType;

import org.junit.jupiter.api.Test;

class JsonTest {

    @Test
    void usageEventSurvivesTheUsagePayload() throws Exception {
        UBPUsageEvent sent = new UBPUsageEvent.UBPEventBuilder()
                .eventType(UBPEventType.BEGIN)
                .siteLuid("site-1")
                .initiatingUserLuid("user-1")
                .initiatingUserRole("viewer")
                .workType(UBPWorkType.VIZQL_SHOW_VIEW)
                .addUsageAttribute("view", "sales")
                .build();
        // The event goes in as the payload's third argument, beside a bucket id and a quota amount
        // of 2, so parseEvent has to find it inside the wrapper JSON.
        String json = Json.toJson(new UsageTrackingRequestPayload<>(new TokenBucketId("views", "siteLuid", "site-1"), 2, sent));

        UBPUsageEvent read = UBPRequestPayload.parseEvent(json);

        assertEquals(UBPEventType.BEGIN, read.getEventType());
        assertEquals(UBPWorkType.VIZQL_SHOW_VIEW, read.getWorkType());
        assertEquals("site-1", read.getSiteLuid());
        assertEquals("sales", read.getUsageAttribute("view"));
        // The initiating user set on the builder is expected back through the actor getters.
        assertEquals("user-1", read.getActorUserLuid());
        assertEquals("viewer", read.getActorUserRole());
        // No usage type was set on the builder, yet the read event is expected to carry
        // ANALYTICAL_IMPRESSION.
        assertEquals(UBPUsageType.ANALYTICAL_IMPRESSION, read.getUsageType());
        assertEquals(sent.getEventId(), read.getEventId());
    }

    @Test
    void labelLookupsTakeOnlyTheLabel() {
        assertEquals(UBPEventType.END, UBPEventType.valueOfLabel("end"));
        assertEquals(UBPWorkType.EXPORT_VIEW_DATA, UBPWorkType.valueOfLabel("export_view_data"));
        assertEquals(UBPWorkNameSpace.USER_REQUEST, UBPWorkNameSpace.valueOfLabel("UserRequest"));
        // A constant's upper-case name is not its label and gives null, not the constant.
        assertNull(UBPEventType.valueOfLabel("END"));
        assertNull(UBPWorkType.valueOfLabel("EXPORT_VIEW_DATA"));
        assertNull(UBPWorkNameSpace.valueOfLabel("USER_REQUEST"));
        // A null label is expected to give null rather than throw.
        assertNull(UBPEventType.valueOfLabel(null));
        assertNull(UBPWorkType.valueOfLabel(null));
        assertNull(UBPWorkNameSpace.valueOfLabel(null));
    }
}
