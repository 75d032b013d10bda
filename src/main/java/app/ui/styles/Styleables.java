/*
 * Groups fixed int arrays as public static constants on an abstract class with no instance
 * members, so it is used only through its static fields. Each non-empty array lists its values in
 * ascending order. Arrays that mix magnitudes put the smaller values first.
 */
package app.ui.styles;

public abstract class Styleables {
  /**
   * These are zero-length arrays. Each empty field is a separate instance, so they are not the
   * same reference even though their contents match.
   */
  public static final int[] emptyAttrsA = new int[] {  };
  /**
   * final fixes only the reference: any code can still overwrite elements, and every reader of the
   * field sees the change.
   */
  public static final int[] attrsGroupB = new int[] { 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748 };
  public static final int[] emptyAttrsC = new int[] {  };
  public static final int[] attrsGroupD = new int[] { 2130968795, 2130968798 };
  public static final int[] attrsGroupE = new int[] { 2130968796, 2130969326, 2130969519 };
  public static final int[] attrsGroupF = new int[] { 2130968679, 2130968680 };
  public static final int[] emptyAttrsG = new int[] {  };
  /**
   * Its single value also appears in attrsGroupF. The two arrays are independent, so changing one
   * leaves the other alone.
   */
  public static final int[] attrsGroupH = new int[] { 2130968679 };
  public static final int[] attrsGroupI = new int[] { 16843017, 16843264, 2130969097 };
  public static final int[] attrsGroupJ = new int[] { 2130968649, 2130968650, 2130968651, 2130968652, 2130968656 };
  public static final int[] attrsGroupK = new int[] { 16843296, 16843916, 2130968980, 2130969546, 2130969547, 2130969548, 2130969549 };
  public static final int[] emptyAttrsL = new int[] {  };
  public static final int[] attrsGroupM = new int[] { 16842766, 2130968755, 2130969518, 2130969552 };
  public static final int[] emptyAttrsN = new int[] {  };
  public static final int[] emptyAttrsO = new int[] {  };
  public static final int[] emptyAttrsP = new int[] {  };
  public static final int[] attrsGroupQ = new int[] { 2130968728, 2130969793 };
  public static final int[] attrsGroupR = new int[] { 2130969521, 2130969529 };
  public static final int[] attrsGroupS = new int[] { 16843958, 16844159, 2130969272 };
  /**
   * Shares its last two values with attrsGroupS and its first value with attrsGroupDD.
   */
  public static final int[] attrsGroupT = new int[] { 16842804, 16844159, 2130969272 };
  public static final int[] attrsGroupU = new int[] { 2130969291, 2130969293, 2130969420, 2130969599, 2130969739 };
  public static final int[] attrsGroupV = new int[] { 2130969326 };
  public static final int[] attrsGroupW = new int[] { 2130968686 };
  public static final int[] attrsGroupX = new int[] { 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918 };
  public static final int[] emptyAttrsY = new int[] {  };
  public static final int[] emptyAttrsZ = new int[] {  };
  public static final int[] emptyAttrsAA = new int[] {  };
  public static final int[] attrsGroupBB = new int[] { 2130969694 };
  public static final int[] emptyAttrsCC = new int[] {  };
  public static final int[] attrsGroupDD = new int[] { 16842804, 2130969002, 2130969003 };
}
