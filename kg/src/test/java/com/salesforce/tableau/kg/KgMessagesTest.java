/*
 * Round-trips generated protobuf messages through their byte form and checks the knowledge
 * service's descriptor. The subgraph test covers repeated nodes and edges and a map field. The
 * tenant test covers an enum, a Timestamp and an optional string whose presence is tracked apart
 * from its value.
 */
package com.salesforce.tableau.kg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.Descriptors.ServiceDescriptor;
import com.google.protobuf.Timestamp;
import com.salesforce.tableau.kg.knowledge.v1.GetSemanticContextRequest;
import com.salesforce.tableau.kg.knowledge.v1.GetSubgraphRequest;
import com.salesforce.tableau.kg.knowledge.v1.GetSubgraphResponse;
import com.salesforce.tableau.kg.knowledge.v1.KnowledgeServiceProto;
import com.salesforce.tableau.kg.knowledge.v1.SubgraphEdge;
import com.salesforce.tableau.kg.knowledge.v1.SubgraphNode;
import com.salesforce.tableau.kg.provisioning.v1.GetTenantResponse;
import com.salesforce.tableau.kg.provisioning.v1.TenantState;
import com.salesforce.tableau.kg.provisioning.v1.TkTenant;

import org.junit.jupiter.api.Test;

class KgMessagesTest {

    @Test
    void subgraphRoundTripsAndServiceIsDescribed() throws Exception {
        GetSubgraphResponse sent = GetSubgraphResponse.newBuilder()
                .addNodes(SubgraphNode.newBuilder().setNodeId("n1").setType("datasource").setLabel("Sales"))
                .addNodes(SubgraphNode.newBuilder().setNodeId("n2").setType("field").setLabel("Region"))
                .addEdges(SubgraphEdge.newBuilder().setEdgeId("e1").setSourceNodeId("n1").setTargetNodeId("n2")
                        .setType("has_field").putProperties("weight", "3"))
                .build();

        // Parsing the serialized bytes must give a message that equals the original field by
        // field, since generated protobuf messages compare by value.
        GetSubgraphResponse read = GetSubgraphResponse.parseFrom(sent.toByteArray());

        assertEquals(sent, read);
        assertEquals("Region", read.getNodes(1).getLabel());
        assertEquals("n2", read.getEdges(0).getTargetNodeId());
        // getPropertiesOrThrow throws if the key is missing, so this also proves the map entry
        // survived serialization.
        assertEquals("3", read.getEdges(0).getPropertiesOrThrow("weight"));

        ServiceDescriptor service = KnowledgeServiceProto.getDescriptor().findServiceByName("KnowledgeService");
        // The service declares exactly two methods; adding or removing one breaks this count.
        assertEquals(2, service.getMethods().size());
        // Each method's input type is compared with the descriptor of the generated request
        // message.
        assertEquals(GetSubgraphRequest.getDescriptor(), service.findMethodByName("GetSubgraph").getInputType());
        assertEquals(GetSemanticContextRequest.getDescriptor(), service.findMethodByName("GetSemanticContext").getInputType());
    }

    @Test
    void tenantRoundTripsWithPresence() throws Exception {
        GetTenantResponse sent = GetTenantResponse.newBuilder()
                .setTenant(TkTenant.newBuilder().setTableauSiteId("site").setSalesforceOrgId("org")
                        .setState(TenantState.TENANT_STATE_ACTIVE)
                        .setCreatedAt(Timestamp.newBuilder().setSeconds(1_700_000_000L))
                        .setTableauSiteNumericId("42"))
                .build();

        TkTenant read = GetTenantResponse.parseFrom(sent.toByteArray()).getTenant();

        assertEquals(TenantState.TENANT_STATE_ACTIVE, read.getState());
        // Only seconds were set on the Timestamp, and they survive the round trip unchanged.
        assertEquals(1_700_000_000L, read.getCreatedAt().getSeconds());
        // The numeric id is an optional field, so its presence is carried through serialization
        // along with its value.
        assertTrue(read.hasTableauSiteNumericId());
        assertEquals("42", read.getTableauSiteNumericId());
        // A builder that never set the field reports no presence.
        assertFalse(TkTenant.newBuilder().setTableauSiteId("site").build().hasTableauSiteNumericId());
    }
}
