/*
 * Holds the protobuf file descriptor for the provisioning service definitions, plus the descriptor
 * and field accessor table that each of the service's six request and response message types uses
 * for reflection. A static initializer parses embedded serialized data into the file descriptor,
 * linking it against ProvisioningProto's descriptor as a dependency. It then looks up each message
 * type by position and pairs it with a FieldAccessorTable naming its fields. Because all of this
 * runs at class load, the first access to getDescriptor or any internal field triggers the whole
 * setup.
 */
package com.salesforce.tableau.kg.provisioning.v1;

public final class ProvisioningServiceProto {
  private ProvisioningServiceProto() {}
  /**
   * The body is empty, so registering extensions for this file adds no entries to the registry.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Upcasts the full registry and delegates to the lite overload, so both entry points behave the
   * same.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor and accessor table is static final without an initializer, so the static block
   * must assign every one exactly once before class initialization ends.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_kg_provisioning_v1_ProvisionTenantRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_provisioning_v1_ProvisionTenantRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_kg_provisioning_v1_ProvisionTenantResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_provisioning_v1_ProvisionTenantResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_kg_provisioning_v1_DeprovisionTenantRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_provisioning_v1_DeprovisionTenantRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_kg_provisioning_v1_DeprovisionTenantResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_provisioning_v1_DeprovisionTenantResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_kg_provisioning_v1_GetTenantRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_provisioning_v1_GetTenantRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_kg_provisioning_v1_GetTenantResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_kg_provisioning_v1_GetTenantResponse_fieldAccessorTable;

  /**
   * Returns the descriptor built in the static block; class initialization finishes before any
   * outside caller can reach this method, so callers never see it unset.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor bytes split across concatenated literals; they must stay byte-for-byte
    // intact, since any change alters the parsed descriptor and the positional lookups below.
    String[] descriptorData = {
      "\n5tableau/kg/provisioning/v1/provisioning" +
      "_service.proto\022\032tableau.kg.provisioning." +
      "v1\032-tableau/kg/provisioning/v1/provisioni" +
      "ng.proto\"\216\001\n\026ProvisionTenantRequest\022\027\n\017t" +
      "ableau_site_id\030\001 \001(\t\022\031\n\021salesforce_org_i" +
      "d\030\002 \001(\t\022$\n\027tableau_site_numeric_id\030\003 \001(\tH" +
      "\000\210\001\001B\032\n\030_tableau_site_numeric_id\"\031\n\027Prov" +
      "isionTenantResponse\"3\n\030DeprovisionTenant" +
      "Request\022\027\n\017tableau_site_id\030\001 \001(\t\"\033\n\031Depr" +
      "ovisionTenantResponse\"+\n\020GetTenantReques" +
      "t\022\027\n\017tableau_site_id\030\001 \001(\t\"I\n\021GetTenantR" +
      "esponse\0224\n\006tenant\030\001 \001(\0132$.tableau.kg.pro" +
      "visioning.v1.TkTenant2\376\002\n\023ProvisioningSe" +
      "rvice\022z\n\017ProvisionTenant\0222.tableau.kg.pro" +
      "visioning.v1.ProvisionTenantRequest\0323.ta" +
      "bleau.kg.provisioning.v1.ProvisionTenant" +
      "Response\022\200\001\n\021DeprovisionTenant\0224.tableau" +
      ".kg.provisioning.v1.DeprovisionTenantRequ" +
      "est\0325.tableau.kg.provisioning.v1.Deprovis" +
      "ionTenantResponse\022h\n\tGetTenant\022,.tableau" +
      ".kg.provisioning.v1.GetTenantRequest\032-.ta" +
      "bleau.kg.provisioning.v1.GetTenantRespons" +
      "eBG\n)com.salesforce.tableau.kg.provision" +
      "ing.v1B\030ProvisioningServiceProtoP\001b\006proto3"
    };
    // Parses the data into a FileDescriptor, resolving references to types declared in
    // ProvisioningProto through the dependency array.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.salesforce.tableau.kg.provisioning.v1.ProvisioningProto.getDescriptor(),
        });
    // Message types are fetched by position, so indices 0 through 5 must follow the order in which
    // the messages are declared in the data; a mismatch would bind a descriptor to the wrong
    // message.
    internal_static_tableau_kg_provisioning_v1_ProvisionTenantRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Field names are given in camel case and must match the accessors on the message class, for
    // example "TableauSiteId" pairs with getTableauSiteId; this request lists three fields.
    internal_static_tableau_kg_provisioning_v1_ProvisionTenantRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_kg_provisioning_v1_ProvisionTenantRequest_descriptor,
        new java.lang.String[] { "TableauSiteId", "SalesforceOrgId", "TableauSiteNumericId", });
    internal_static_tableau_kg_provisioning_v1_ProvisionTenantResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // An empty name array means this response message exposes no fields.
    internal_static_tableau_kg_provisioning_v1_ProvisionTenantResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_kg_provisioning_v1_ProvisionTenantResponse_descriptor,
        new java.lang.String[] { });
    internal_static_tableau_kg_provisioning_v1_DeprovisionTenantRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_tableau_kg_provisioning_v1_DeprovisionTenantRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_kg_provisioning_v1_DeprovisionTenantRequest_descriptor,
        new java.lang.String[] { "TableauSiteId", });
    internal_static_tableau_kg_provisioning_v1_DeprovisionTenantResponse_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_tableau_kg_provisioning_v1_DeprovisionTenantResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_kg_provisioning_v1_DeprovisionTenantResponse_descriptor,
        new java.lang.String[] { });
    internal_static_tableau_kg_provisioning_v1_GetTenantRequest_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_tableau_kg_provisioning_v1_GetTenantRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_kg_provisioning_v1_GetTenantRequest_descriptor,
        new java.lang.String[] { "TableauSiteId", });
    internal_static_tableau_kg_provisioning_v1_GetTenantResponse_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // GetTenantResponse has a single field, Tenant.
    internal_static_tableau_kg_provisioning_v1_GetTenantResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_kg_provisioning_v1_GetTenantResponse_descriptor,
        new java.lang.String[] { "Tenant", });
    // Calls the dependency's getDescriptor again and discards the result; the call makes sure that
    // class has been initialized.
    com.salesforce.tableau.kg.provisioning.v1.ProvisioningProto.getDescriptor();
  }
}
