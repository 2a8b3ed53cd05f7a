/*
 * Calls Reformat's static whitespace methods directly and checks the strings or char arrays they
 * return.
 */
package net.sf.seltalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Jobs 8 to 11: Reformat called as a library. Each range starts after a leading 'x' and leaves
 * out what follows it, so a method that reads outside its range shows.
 */
public class ReformatTest {

  @Test
  public void lineFeedTreatments() {
    // Each newline becomes a space, the trailing one included.
    assertEquals("a b ", Reformat.lf_as_space("a\nb\n"));
    assertEquals("a\u200Bb\u200B", Reformat.lf_as_0space("a\nb\n"));
    // Only newlines are dropped; CR, tab and space stay.
    assertEquals("a\r\t b", Reformat.lf_ignore("a\n\r\t\n b\n"));
  }

  @Test
  public void whiteSpaceTreatments() {
    char[] in = "x a\t \n  b \n\tc x".toCharArray();
    // The range is ' a\t \n  b \n\tc ', ending before the final 'x'.
    int start = 1, len = 13;
    assertEquals("a\nb\nc", new String(Reformat.ws_ignore(in, start, len)));
    assertEquals(" a  \n  b \n c ", new String(Reformat.ws_preserve(in, start, len)));
    assertEquals(" a\n  b\n c ", new String(Reformat.ws_ignore_before_lf(in, start, len)));
    assertEquals(" a  \nb \nc ", new String(Reformat.ws_ignore_after_lf(in, start, len)));
    assertEquals(" a\nb\nc ", new String(Reformat.ws_ignore_surrounding_lf(in, start, len)));
  }

  @Test
  public void whiteSpaceCollapse() {
    char[] in = "xa \t b \n\t c  d\t\n  ".toCharArray();
    // Runs of spaces and tabs become one space, and whitespace next to a newline is dropped,
    // leaving only the newline.
    assertEquals("a b\nc d\n", new String(Reformat.ws_collapse(in, 1, 16)));
  }

  @Test
  public void xmlDefaultWhiteSpace() {
    char[] in = "x \n a\t\tb \r\ncdef".toCharArray();
    // Every whitespace run, the leading one included, becomes one space; 'ef' lies outside the
    // range.
    assertEquals(" a b cd", new String(Reformat.defaultReformat(in, 1, 12)));
    char[][] chunks = Reformat.defaultReformatChunks(in, 1, 12);
    assertEquals(3, chunks.length);
    assertArrayEquals("a".toCharArray(), chunks[0]);
    assertArrayEquals("b".toCharArray(), chunks[1]);
    assertArrayEquals("cd".toCharArray(), chunks[2]);
    // An empty range, or one holding only whitespace, yields no chunks.
    assertEquals(0, Reformat.defaultReformatChunks(in, 1, 0).length);
    assertEquals(0, Reformat.defaultReformatChunks(in, 1, 3).length);
  }
}
