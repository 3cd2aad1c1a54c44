/*
 * Helpers for building an FFmpeg filter description string: they add the comma that chains
 * filters, bracketed pad labels, and choose a final label name.
 */
package com.obretor.modules.videofilter;

class AVFilterHelper {

  public static void addSep(StringBuilder filterDesc) {
    // A comma links filters within one chain, so none is added at the start of the description or
    // right after a ';' that closes a chain.
    if (filterDesc.length() > 0 && filterDesc.charAt(filterDesc.length()-1) != ';') {
      filterDesc.append(",");
    }
  }

  public static void addTokenName(StringBuilder filterDesc, String endToken) {
    if (endToken != null && endToken.length() > 0) {
      filterDesc.append("[");
      filterDesc.append(endToken);
      filterDesc.append("]");
    }
  }

  /**
   * Returns middleToken only when isLast is true; otherwise it returns null, which addTokenName
   * turns into no label at all.
   */
  public static String getEndTokenName(String startToken, String middleToken,
      boolean isLast) {
    return isLast ? middleToken : null;
  }

}
