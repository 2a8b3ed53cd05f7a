package net.sf.seltalia;

/**
 * Static methods for reformatting of white space and other related
 * string or character array operations
 */

public class Reformat {

  public static final char LF   = 10;
  public static final char SPC  = 32;
  public static final char ZWS  = 0x200B;  // Unicode "zero width space"
  
  private Reformat() {}

  
  /**
   * @param ch a character to be tested
   * @return true if the character is <em>any</em> XML whitespace.
   */
  public static boolean isXMLWhitespace(char ch) {
    if (ch == '\t' || ch == '\n' || ch == '\r' || ch == ' ') {
      return true;
    } else {
      return false;
    }
  }    
  
  /**
   * Line feed is excluded so the FO whitespace functions can keep or remove it separately.
   */
  public static boolean isFOWhitespace(char ch) {
    return isXMLWhitespace(ch)
      && ch != '\n';
  }
  

  /**
   * charArraySlice
   * @return a new character array containing the characters from
   * start to start+len
   */
  public static char[] charArraySlice(char[] chars, int start, int len) {
    // The caller must ensure start + len lies within chars.
    char[] result = new char[len];
    for (int i=start, j=0; j < len; j++, i++) {
      result[j] = chars[i];
    }
    return result;
   }


  public static String lf_as_space(String s) {
    char[] ch = s.toCharArray();
    for (int i=0; i < ch.length; i++) {
      if (ch[i] == '\n') ch[i] = ' ';
    }
    return new String(ch);
  }

  /**
   * Line feeds become zero width spaces, which keep a break opportunity without adding width.
   */
  public static String lf_as_0space(String s) {
    char[] ch = s.toCharArray();
    for (int i=0; i < ch.length; i++) {
      if (ch[i] == '\n') ch[i] = ZWS;
    }
    return new String(ch);
  }

  /**
   * Only line feeds are removed; CR, tab and space stay.
   */
  public static String lf_ignore(String s)
  {
    int slen = s.length();
    StringBuffer buf = new StringBuffer(slen);
    for (int i=0; i < slen; i++) {
      char k = s.charAt(i);
      if (k != '\n') {
        buf.append(k);
      }
    }
    return buf.toString();
  }
  

  /**
   * Removes every whitespace char except line feed. E.g. "a \tb\n" gives "ab\n".
   */
  public static char[] ws_ignore(char[] chars, int start, int len)
  {
    char[] temp = new char[len];
    int copied=0;
    int end = start + len;
    for (int i=start; i < end; i++) {
      char k = chars[i];
      if (!isFOWhitespace(k)) temp[copied++] = k;
    }
    return charArraySlice(temp, 0, copied);
  }
  
  
  /** 
   * White space characters other than line feed are turned
   * into spaces.
   */
  public static char[] ws_preserve(char[] chars, int start, int len)
  {
    // The result has the same length as the input; CR and tab become spaces.
    char[] result = new char[len];
    char k;
    for (int i=start, j=0; j < len; j++, i++) {
      k = chars[i];
      result[j] = isFOWhitespace(k) ? ' ' : k;
    }
    return result;
  }


  /**
   * Implements FO white-space-treatment=ignore-before
   */
  public static char[] ws_ignore_before_lf(char[] chars, int start, int len)
  {
    // E.g. "a  \nb" gives "a\nb". Whitespace before the first line feed of the range is kept when
    // no line feed follows it.
    char[] temp = new char[len];
    int copied = 0; // Number of chars actually copied to temp[]
    int end = start + len;
    char k;
    
    for (int i=start; i < end; i++) {
      k = chars[i];
      if (k == '\n') {
        // Remove preceding white space already copied to temp.
        while (copied > 0 && isFOWhitespace(temp[copied-1])) {
          copied--;
        }
      }
      temp[copied++] = isFOWhitespace(k) ? ' ' : k;
    }
    return charArraySlice(temp, 0, copied);
  }


  /**
   * Implements FO white-space-treatment=ignore-after
   */
  public static char[] ws_ignore_after_lf(char[] chars, int start, int len)
  {
    char[] temp = new char[len];
    int copied = 0; // Number of chars actually copied to temp
    int end = start + len;
    int last = end - 1;
    char k;
    
    for (int i=start; i < end; i++) {
      k = chars[i];
      temp[copied++] = isFOWhitespace(k) ? ' ' : k;
      if (k == '\n') {
        // Skips whitespace right after a line feed. E.g. "a\n  b" gives "a\nb".
        while (i < last && isFOWhitespace(chars[i+1])) {
          i++;
        }
      }
    }
    return charArraySlice(temp, 0, copied);
  }


  /**
   * Implements FO white-space-treatment=ignore-surrounding
   */
  public static char[] ws_ignore_surrounding_lf(char[] chars, int start, int len)
  {
    char[] temp = new char[len];
    int copied = 0; // Number of chars actually copied to temp
    int end = start + len;
    int last = end - 1;
    char k;
    
    for (int i=start; i < end; i++) {
      k = chars[i];
      if (k == '\n') {
        // Remove preceding white space already copied to temp.
        while (copied > 0 && isFOWhitespace(temp[copied-1])) {
          copied--;
        }
      }
      temp[copied++] = isFOWhitespace(k) ? ' ' : k;
      // Trims on both sides. E.g. "a \n b" gives "a\nb".
      if (k == '\n') {
        while (i < last && isFOWhitespace(chars[i+1])) {
          i++;
        }
      }
    }
    return charArraySlice(temp, 0, copied);
  }


  /**
   * ws_collapse
   * 
   * Collapses runs of white space to a single space and removes
   * white space before and after line feeds.
   * 
   * @param chars character array
   * @param start offset in character array
   * @param len number of characters in character array
   * @return a new character array of exactly the needed size.
   */
  public static char[] ws_collapse(char[] chars, int start, int len)
  {
    char[] temp = new char[len];
    int copied = 0; // Number of chars actually copied
    int end = start + len;
    int last = end - 1;
    char k;

    for (int i=start; i < end; i++) {
      k = chars[i];
      if (k == '\n') {
        // Remove preceding white space already copied to temp.
        while (copied > 0 && isFOWhitespace(temp[copied-1])) {
          copied--;
        }
      }
      // Line feeds are kept; other white space becomes a space,
      // and any white space following it is skipped.
      temp[copied++] = isFOWhitespace(k) ? ' ' : k;
      // Line feed counts here, so whitespace after it is skipped too. E.g. "a \t\n  b" gives
      // "a\nb", and "a  b" gives "a b".
      if (isXMLWhitespace(k)) {
        while (i < last && isFOWhitespace(chars[i+1])) {
          i++;
        }
      }
    }
    return charArraySlice(temp, 0, copied);
  }
    
  
  /**
   * defaultReformat
   *
   * Replaces each run of XML white space (#x20|#x9|#xD|#xA) with a
   * single space character.
   *
   * @param chars character array
   * @param start offset in character array
   * @param len number of characters in character array
   * @return a new character array of exactly the needed size.
   */
  public static char[] defaultReformat(char[] chars, int start,
                                       int len)
  {
    // The result can never be longer than the input.
    char[] temp = new char[len];
    int copied = 0; // Number of chars actually copied to temp
    int end = start + len;
    int last = end - 1;
    char k;

    for(int i=start; i < end; i++) {
        k = chars[i];
        // Leading or trailing runs also become one space rather than being dropped. E.g. " a
        // \n\tb" gives " a b".
        if (isXMLWhitespace(k)) {
            temp[copied++] = ' ';
            while (i < last && isXMLWhitespace(chars[i+1])) {
                i++;
            }
        } else {
          temp[copied++] = k;
        }
    }
    return charArraySlice(temp, 0, copied);
  }

  
  /**
   * Similar to defaultReformat above, but instead collects the
   * non-whitespace runs as separate chunks.
   * @param chars character array
   * @param start offset in character array
   * @param len number of characters in character array
   * @return an array of the non-whitespace chunks.
   */
  public static char[][] defaultReformatChunks(char[] chars, int start,
                                               int len)
  {
    // Chunks are separated by at least one whitespace char, so at most len/2 + 1 exist. E.g. "a b
    // c" has length 5 and 3 chunks.
    char[][] chunks = new char[len/2 + 1][]; // char[] for non-whitespace
    int chunk = 0; // Number of chunks completed so far
    int chunklen = 0; // Number of chars copied to last chunk
    int end = start + len;
    int last = end - 1;
    boolean finalizeChunk;

    for(int i=start; i < end; i++) {
        char k = chars[i];
        finalizeChunk = false;
        if (isXMLWhitespace(k)) {
            finalizeChunk = true;
            while (i < last && isXMLWhitespace(chars[i+1])) {
                i++;
            }
        } else {
          if (chunks[chunk] == null) {
            // Sized for the rest of the input, then trimmed when the chunk is finalized.
            chunks[chunk] = new char[end-i];  // Enough room for anything
            chunklen = 0;  // starts at 0 at a new null array.
          }
          chunks[chunk][chunklen++] = k;
          // A chunk running to the end of the input has no whitespace after it to finalize it.
          if (i == last) {
            finalizeChunk = true;
          }
        }
        // Leading whitespace finds no chunk begun, so no empty chunk is stored. Empty or
        // all-whitespace input gives an empty array.
        if (finalizeChunk && chunklen > 0) {
          chunks[chunk] = charArraySlice(chunks[chunk], 0, chunklen);
          chunk += 1;
        }
    }

    // Copy the completed chunks into an array of exactly that size:
    char result[][] = new char[chunk][];
    for (int i=0; i < chunk; i++) {
      result[i] = chunks[i];
    }
    return result;
  }
  
  
} // end Reformat
