package com.ralrizo.metaclient;

/**
 * Nothing here enforces the rule on kind. Compare it against the KIND_ constants with equals, not
 * ==.
 */
public class TeamData {

  /**
   * General policy data kind.
   */
  public static final String KIND_SMARTCRYPT_POLICY = "Satellite Policy";

  /**
   * Contingency key kind.
   */
  public static final String KIND_CONTINGENCY_KEY = "Satellite Policy Contingency";

  /**
   * The id of the team to which this data belongs.
   */
  public long id;

  /**
   * The kind of the data. Must be Satellite Policy or Satellite Policy Contingency
   */
  public String kind;

  /**
   * The name of the data.
   */
  public String name;

  /**
   * An updated timestamp.
   */
  public String updated_at;

  /**
   * The policy value.
   */
  public String value;

}
