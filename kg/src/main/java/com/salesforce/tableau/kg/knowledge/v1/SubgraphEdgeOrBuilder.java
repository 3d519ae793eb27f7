package com.salesforce.tableau.kg.knowledge.v1;

/**
 * Read access shared by SubgraphEdge and its builder; string getters return an empty string rather
 * than null when unset.
 */
public interface SubgraphEdgeOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * @return The edgeId.
   */
  String getEdgeId();
  /**
   * @return The bytes for edgeId.
   */
  com.google.protobuf.ByteString
      getEdgeIdBytes();

  /**
   * @return The sourceNodeId.
   */
  String getSourceNodeId();
  /**
   * @return The bytes for sourceNodeId.
   */
  com.google.protobuf.ByteString
      getSourceNodeIdBytes();

  /**
   * @return The targetNodeId.
   */
  String getTargetNodeId();
  /**
   * @return The bytes for targetNodeId.
   */
  com.google.protobuf.ByteString
      getTargetNodeIdBytes();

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
   * Properties is a string-to-string map; counts and lookups use unique keys, so a duplicate key
   * keeps a single entry.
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
   * Returns defaultValue when the key is absent instead of failing.
   */
  String getPropertiesOrDefault(
      String key,
      String defaultValue);

  /**
   * Throws IllegalArgumentException when the key is absent.
   */
  String getPropertiesOrThrow(
      String key);
}
