package com.salesforce.tableau.kg.knowledge.v1;

/**
 * Read access shared by SubgraphNode and its builder; unset string fields read as empty strings.
 */
public interface SubgraphNodeOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * @return The nodeId.
   */
  String getNodeId();
  /**
   * @return The bytes for nodeId.
   */
  com.google.protobuf.ByteString
      getNodeIdBytes();

  /**
   * @return The type.
   */
  String getType();
  /**
   * @return The bytes for type.
   */
  com.google.protobuf.ByteString
      getTypeBytes();

  /**
   * @return The label.
   */
  String getLabel();
  /**
   * @return The bytes for label.
   */
  com.google.protobuf.ByteString
      getLabelBytes();

  /**
   * Count of distinct keys in the properties map.
   */
  int getPropertiesCount();
  boolean containsProperties(
      String key);
  /**
   * Use {@link #getPropertiesMap()} instead.
   */
  @Deprecated
  java.util.Map<String, String>
  getProperties();
  java.util.Map<String, String>
  getPropertiesMap();

  /**
   * Falls back to defaultValue for a missing key.
   */
  String getPropertiesOrDefault(
      String key,
      String defaultValue);

  /**
   * Fails with IllegalArgumentException for a missing key.
   */
  String getPropertiesOrThrow(
      String key);
}
