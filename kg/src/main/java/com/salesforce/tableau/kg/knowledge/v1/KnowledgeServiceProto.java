/*
 * Builds, once when the class loads, the protobuf file descriptor for four request and response
 * messages and a service, and exposes it through getDescriptor(). The static block turns the
 * embedded serialized data into a FileDescriptor, linking it to the descriptor from
 * KnowledgeProto. It then takes each message type by its position and pairs it with a
 * FieldAccessorTable of field names for reflective access. The per-message fields are
 * package-private and set only inside that block, so they are ready before any outside code can
 * touch the class.
 */
package com.salesforce.tableau.kg.knowledge.v1;

public final class KnowledgeServiceProto {
  /**
   * Descriptors are fetched by index from getMessageTypes(), so each get(n) below must stay in
   * step with the order of messages in descriptorData.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_kg_knowledge_v1_GetSubgraphRequest_descriptor;

  /**
   * A FieldAccessorTable lets the protobuf runtime reach a message's fields by reflection, using
   * the names listed for it below.
   */
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_knowledge_v1_GetSubgraphRequest_fieldAccessorTable;

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_kg_knowledge_v1_GetSubgraphResponse_descriptor;

  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_knowledge_v1_GetSubgraphResponse_fieldAccessorTable;

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_kg_knowledge_v1_GetSemanticContextRequest_descriptor;

  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_knowledge_v1_GetSemanticContextRequest_fieldAccessorTable;

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_kg_knowledge_v1_GetSemanticContextResponse_descriptor;

  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_knowledge_v1_GetSemanticContextResponse_fieldAccessorTable;

  /**
   * Set once in the static block; reachable only through getDescriptor().
   */
  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // Holds the serialized file descriptor split across string chunks; the runtime joins the
    // chunks before parsing, so splitting them differently does not change the result.
    java.lang.String[] descriptorData = {
      "\n/tableau/kg/knowledge/v1/knowledge_serv"
          + "ice.proto\022\027tableau.kg.knowledge.v1\032'tabl"
          + "eau/kg/knowledge/v1/knowledge.proto\"u\n\022G"
          + "etSubgraphRequest\022\027\n\017tableau_site_id\030\001 \001"
          + "(\t\022\r\n\005query\030\002 \001(\t\022\r\n\005depth\030\003 \001(\005\022\021\n\tmax_"
          + "nodes\030\004 \001(\005\022\025\n\rdatasource_id\030\005 \001(\t\"\201\001\n\023G"
          + "etSubgraphResponse\0224\n\005nodes\030\001 \003(\0132%.tabl"
          + "eau.kg.knowledge.v1.SubgraphNode\0224\n\005edges"
          + "\030\002 \003(\0132%.tableau.kg.knowledge.v1.Subgraph"
          + "Edge\"\201\001\n\031GetSemanticContextRequest\022\027\n\017ta"
          + "bleau_site_id\030\001 \001(\t\022\025\n\rdatasource_id\030\002 \001"
          + "(\t\0224\n\tnode_type\030\003 \001(\0162!.tableau.kg.knowl"
          + "edge.v1.NodeType\"\210\001\n\032GetSemanticContextR"
          + "esponse\0224\n\005nodes\030\001 \003(\0132%.tableau.kg.knowl"
          + "edge.v1.SubgraphNode\0224\n\005edges\030\002 \003(\0132%.tab"
          + "leau.kg.knowledge.v1.SubgraphEdge2\373\001\n\020Kn"
          + "owledgeService\022h\n\013GetSubgraph\022+.tableau."
          + "kg.knowledge.v1.GetSubgraphRequest\032,.tabl"
          + "eau.kg.knowledge.v1.GetSubgraphResponse\022"
          + "}\n\022GetSemanticContext\0222.tableau.kg.knowl"
          + "edge.v1.GetSemanticContextRequest\0323.tabl"
          + "eau.kg.knowledge.v1.GetSemanticContextRes"
          + "ponseBA\n&com.salesforce.tableau.kg.knowl"
          + "edge.v1B\025KnowledgeServiceProtoP\001b\006proto3"
    };
    // The dependency array must include KnowledgeProto's descriptor, or any reference to a type
    // declared there cannot be resolved and building the descriptor fails.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.salesforce.tableau.kg.knowledge.v1.KnowledgeProto.getDescriptor(),
            });
    // Must run after descriptor is assigned, because getDescriptor() simply returns that field.
    internal_static_tableau_kg_knowledge_v1_GetSubgraphRequest_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The names are camel-case forms of the field names, from which the runtime derives accessor
    // names; for example "MaxNodes" leads to getMaxNodes. The order must match the field order in
    // the message descriptor.
    internal_static_tableau_kg_knowledge_v1_GetSubgraphRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_kg_knowledge_v1_GetSubgraphRequest_descriptor,
            new java.lang.String[] {
              "TableauSiteId", "Query", "Depth", "MaxNodes", "DatasourceId",
            });
    internal_static_tableau_kg_knowledge_v1_GetSubgraphResponse_descriptor =
        getDescriptor().getMessageTypes().get(1);
    // Both response types list the same two repeated fields, "Nodes" and "Edges", each under its
    // own descriptor.
    internal_static_tableau_kg_knowledge_v1_GetSubgraphResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_kg_knowledge_v1_GetSubgraphResponse_descriptor,
            new java.lang.String[] {
              "Nodes", "Edges",
            });
    internal_static_tableau_kg_knowledge_v1_GetSemanticContextRequest_descriptor =
        getDescriptor().getMessageTypes().get(2);
    internal_static_tableau_kg_knowledge_v1_GetSemanticContextRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_kg_knowledge_v1_GetSemanticContextRequest_descriptor,
            new java.lang.String[] {
              "TableauSiteId", "DatasourceId", "NodeType",
            });
    internal_static_tableau_kg_knowledge_v1_GetSemanticContextResponse_descriptor =
        getDescriptor().getMessageTypes().get(3);
    internal_static_tableau_kg_knowledge_v1_GetSemanticContextResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_kg_knowledge_v1_GetSemanticContextResponse_descriptor,
            new java.lang.String[] {
              "Nodes", "Edges",
            });
    com.salesforce.tableau.kg.knowledge.v1.KnowledgeProto.getDescriptor();
  }

  /**
   * Private so the class is never instantiated; it only holds static descriptor state.
   */
  private KnowledgeServiceProto() {}

  /**
   * The file declares no extensions, so there is nothing to add and the registry is left
   * unchanged.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
    // The cast picks the ExtensionRegistryLite overload; without it this call would resolve to
    // itself and recurse without end.
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Never null once the class has loaded, because the static block assigns it before any caller
   * can reach this method.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
}
