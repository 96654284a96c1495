package app.fetch;

/**
 * A config value that can be read as several types.
 */
public interface ConfigValue {

  /**
   * Typed views of one value; the source is reported as an int.
   */
  long asLong();

  double asDouble();

  String asString();

  boolean asBoolean();

  int getSource();

}
