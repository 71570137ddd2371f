package com.belnelio.recorderpro.filemenu;

public class FileNameUtils {

 /*
  * Returns true if one of the given strings is a variation of the other one, only differing by file extension.
  */
 public static boolean isSameBaseName(String one, String two) {
  if (one == null || two == null) {
   return false;
  }
  
  // Each name must contain a dot, since lastIndexOf would return -1 and substring would throw.
  // Only the last extension is dropped.
  final String oneBaseName = one.substring(0, one.lastIndexOf("."));
  final String twoBaseName = two.substring(0, two.lastIndexOf("."));  
  return oneBaseName.equals(twoBaseName);
 }

}
