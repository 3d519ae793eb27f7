/*
 * Read-only view shared by a tenant message and its builder: string fields come as String or raw
 * ByteString, state as enum or raw number, and createdAt and siteNumericId carry presence checks.
 */
package com.salesforce.tableau.kg.provisioning.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.TimestampOrBuilder;

public interface TkTenantOrBuilder extends MessageOrBuilder {
  String getTableauSiteId();
  ByteString getTableauSiteIdBytes();

  String getSalesforceOrgId();
  ByteString getSalesforceOrgIdBytes();

  int getStateValue();
  TenantState getState();

  boolean hasCreatedAt();
  Timestamp getCreatedAt();
  TimestampOrBuilder getCreatedAtOrBuilder();

  boolean hasTableauSiteNumericId();
  String getTableauSiteNumericId();
  ByteString getTableauSiteNumericIdBytes();
}
