/*
 * Groups named int constants and int arrays of attribute ids; the file holds data only, with no
 * logic.
 */
package app.styleable;

public final class StyleableIds {
  /**
   * FIRST_VALUE through SIXTH_VALUE run from 0 to 5, one per position of a six-element array such
   * as ATTRS_COMPAT.
   */
  public static final int FIRST_VALUE = 0x00000000;
  public static final int SECOND_VALUE = 0x00000001;
  public static final int THIRD_VALUE = 0x00000002;
  public static final int FOURTH_VALUE = 0x00000003;
  public static final int FIFTH_VALUE = 0x00000004;
  public static final int SIXTH_VALUE = 0x00000005;
  /**
   * ZERO_VALUE and ONE_VALUE repeat 0 and 1, so they equal FIRST_VALUE and SECOND_VALUE.
   */
  public static final int ZERO_VALUE = 0x00000000;
  public static final int ONE_VALUE = 0x00000001;
  /**
   * LEVEL_ZERO through LEVEL_THREE also run from 0 to 3, so several names share each number.
   */
  public static final int LEVEL_ZERO = 0x00000000;
  public static final int LEVEL_ONE = 0x00000001;
  public static final int LEVEL_TWO = 0x00000002;
  public static final int LEVEL_THREE = 0x00000003;

  /**
   * ATTRS_SHADOW holds the same six values in the same order.
   */
  public static final int[] ATTRS_COMPAT = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  /**
   * 16843161 sits at index 1 here but at index 0 in ATTRS_BORDER and ATTRS_LIST, so one index
   * constant does not pick the same id in each array.
   */
  public static final int[] ATTRS_PADDING = new int[] { 16842960, 16843161 };
  public static final int[] ATTRS_BORDER = new int[] { 16843161, 16843849, 16843850, 16843851 };
  public static final int[] ATTRS_SHAPE = new int[] { 16843173, 16843551, 16844359, 2130968625, 2130969065 };
  public static final int[] ATTRS_MARGIN = new int[] { 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972 };
  public static final int[] ATTRS_LAYOUT = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968964, 2130968974, 2130968975, 2130968976, 2130969687 };
  public static final int[] ATTRS_TEXT = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  public static final int[] ATTRS_SPACING = new int[] { 16843173, 16844052 };
  public static final int[] ATTRS_SHADOW = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  public static final int[] ATTRS_LIST = new int[] { 16843161 };
}
