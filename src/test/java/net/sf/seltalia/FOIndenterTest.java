/*
 * Runs small stylesheets through Saxon with the FOIndenter output method and compares the written
 * text with exact expected strings. Every test goes through transform, which wraps a template body
 * in a stylesheet and returns what was written. Its first argument adds xsl:output attributes, and
 * its second is a source document the body may read.
 */
package net.sf.seltalia;

import static org.junit.Assert.assertEquals;

import com.icl.saxon.TransformerFactoryImpl;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * Jobs 1 to 7: Saxon 6.5.3 runs a stylesheet that selects the FOIndenter output method, and the
 * written text is compared with what the class's rules give.
 */
public class FOIndenterTest {

  /**
   * Appended to xsl:output so that no XML declaration is written; escaping and the first case of
   * documentAroundTheRoot leave it out so the declaration can be checked.
   */
  static final String OMIT = "omit-xml-declaration='yes'";
  /**
   * This declaration, with its leading space, appears on the outermost fo element;
   * exclude-result-prefixes cannot drop it because those elements are in that namespace.
   */
  static final String FO = " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"";

  /**
   * Transforms the source with a stylesheet whose root template is the given body, written
   * through FOIndenter with the given further xsl:output attributes.
   */
  static String transform(String output, String source, String body) throws Exception {
    // The saxon-prefixed class name makes Saxon load that class as the emitter. The output string
    // is spliced in raw, so it may only use prefixes declared here, such as saxon:indent-spaces.
    String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
      + " xmlns:saxon='http://icl.com/saxon' xmlns:fo='http://www.w3.org/1999/XSL/Format'"
      + " exclude-result-prefixes='saxon fo'>"
      + "<xsl:output method='saxon:net.sf.seltalia.FOIndenter' " + output + "/>"
      + "<xsl:template match='/'>" + body + "</xsl:template></xsl:stylesheet>";
    Transformer transformer = new TransformerFactoryImpl()
      .newTransformer(new StreamSource(new StringReader(xsl)));
    StringWriter out = new StringWriter();
    // Because the result is a Writer, the encoding attribute changes only the declaration and
    // which characters become references.
    transformer.transform(new StreamSource(new StringReader(source)), new StreamResult(out));
    return out.toString();
  }

  @Test
  public void indentation() throws Exception {
    // The default step is three spaces. A block holding only text stays on one line, a block
    // holding a block puts each child and its own end tag on new lines, and an empty block is
    // written as <fo:block/>.
    String body = "<fo:root><fo:flow><fo:block>a</fo:block>"
      + "<fo:block><fo:block>b</fo:block></fo:block><fo:block/></fo:flow></fo:root>";
    assertEquals("<fo:root" + FO + ">\n"
                 + "   <fo:flow>\n"
                 + "      <fo:block>a</fo:block>\n"
                 + "      <fo:block>\n"
                 + "         <fo:block>b</fo:block>\n"
                 + "      </fo:block>\n"
                 + "      <fo:block/>\n"
                 + "   </fo:flow>\n"
                 + "</fo:root>",
                 transform(OMIT, "<x/>", body));
    // Elements outside the fo namespace are indented the same way, and indent-spaces='1' shrinks
    // the step to one space.
    body = "<r><a><b/></a></r>";
    assertEquals("<r>\n <a>\n  <b/>\n </a>\n</r>",
                 transform(OMIT + " saxon:indent-spaces='1'", "<x/>", body));
  }

  @Test
  public void inlineElementsStayInTheText() throws Exception {
    // basic-link, page-number and inline stay in the run of text with no line breaks, even as a
    // block's only child.
    String body = "<fo:flow><fo:block>See <fo:basic-link>p. <fo:page-number/></fo:basic-link>"
      + "<fo:inline>!</fo:inline></fo:block><fo:block><fo:inline>x</fo:inline></fo:block>"
      + "</fo:flow>";
    assertEquals("<fo:flow" + FO + ">\n"
                 + "   <fo:block>See <fo:basic-link>p. <fo:page-number/></fo:basic-link>"
                 + "<fo:inline>!</fo:inline></fo:block>\n"
                 + "   <fo:block><fo:inline>x</fo:inline></fo:block>\n"
                 + "</fo:flow>",
                 transform(OMIT, "<x/>", body));
  }

  @Test
  public void wrappingLeavesTheSourceTextUnchanged() throws Exception {
    String source = "<doc><p>line one\nline two\n  line three</p>"
      + "<q>word01  word02\t\tword03 word04 word05 word06 word07 word08 word09\n"
      + "word10 word11</q></doc>";
    String body = "<fo:flow><fo:block><xsl:value-of select='//q'/></fo:block>"
      + "<fo:block><xsl:value-of select='//p'/></fo:block>"
      + "<fo:block linefeed-treatment='preserve'><xsl:value-of select='//p'/></fo:block>"
      + "</fo:flow>";
    // In an ordinary block, runs of whitespace become one space, and a long line breaks between
    // words with the rest indented six spaces, one step past the block. With
    // linefeed-treatment='preserve', p's newlines and leading spaces come through unchanged.
    assertEquals("<fo:flow" + FO + ">\n"
                 + "   <fo:block>word01 word02 word03 word04 word05 word06 word07 word08 word09\n"
                 + "      word10 word11</fo:block>\n"
                 + "   <fo:block>line one line two line three</fo:block>\n"
                 + "   <fo:block linefeed-treatment=\"preserve\">line one\n"
                 + "line two\n"
                 + "  line three</fo:block>\n"
                 + "</fo:flow>",
                 transform(OMIT, source, body));
  }

  @Test
  public void attributeWrapping() throws Exception {
    String body = "<fo:block xmlns:x='urn:x' xmlns:y='urn:yyyy' space-before='12pt'"
      + " space-after='12pt' font-family='serif' text-align='justify'>Text <fo:inline"
      + " font-weight='bold' font-style='italic' color='red'>b</fo:inline></fo:block>";
    // Namespace declarations come first, then attributes in stylesheet order. The outer tag's
    // continuation lines sit ten spaces in, just past '<fo:block ', while the inline's attributes
    // wrap to one step, three spaces.
    assertEquals("<fo:block" + FO + " xmlns:x=\"urn:x\"\n"
                 + "          xmlns:y=\"urn:yyyy\" space-before=\"12pt\" space-after=\"12pt\"\n"
                 + "          font-family=\"serif\" text-align=\"justify\">Text <fo:inline\n"
                 + "   font-weight=\"bold\" font-style=\"italic\" color=\"red\">b</fo:inline>"
                 + "</fo:block>",
                 transform(OMIT, "<x/>", body));
  }

  @Test
  public void preformattedBlocksAreKeptVerbatim() throws Exception {
    // Long enough that an ordinary block would wrap it.
    String longText = "p   q  the words of this line run on well past the seventy-second column";
    String body = "<fo:flow><fo:block linefeed-treatment='preserve'>a\n  b <fo:inline>c</fo:inline>"
      + "</fo:block><fo:block white-space-treatment='preserve'>  x  <fo:block> y </fo:block>"
      + "<fo:block linefeed-treatment='preserve'>z</fo:block>  after   inner</fo:block>"
      + "<fo:block white-space-collapse='false'>" + longText + "</fo:block>"
      + "<fo:block>r   s<fo:block linefeed-treatment='preserve'>t\nu</fo:block></fo:block>"
      + "</fo:flow>";
    // Every preserve setting keeps the whole content verbatim, including nested blocks, which get
    // no indent. In the last block 'r   s' still collapses, the preserving child follows the text
    // on the same line, and only the parent's end tag moves to its own line.
    assertEquals("<fo:flow" + FO + ">\n"
                 + "   <fo:block linefeed-treatment=\"preserve\">a\n"
                 + "  b <fo:inline>c</fo:inline></fo:block>\n"
                 + "   <fo:block white-space-treatment=\"preserve\">  x  <fo:block> y </fo:block>"
                 + "<fo:block linefeed-treatment=\"preserve\">z</fo:block>  after   inner"
                 + "</fo:block>\n"
                 + "   <fo:block white-space-collapse=\"false\">" + longText + "</fo:block>\n"
                 + "   <fo:block>r s<fo:block linefeed-treatment=\"preserve\">t\nu</fo:block>\n"
                 + "   </fo:block>\n"
                 + "</fo:flow>",
                 transform(OMIT, "<x/>", body));
  }

  @Test
  public void escaping() throws Exception {
    String body = "<fo:flow><fo:block a='x&quot;&#10;&#13;y'>1 &lt; 2 &amp; 3 &gt; 0"
      + " &#8364;&#128512;<xsl:text disable-output-escaping='yes'>&lt;br/&gt;</xsl:text>"
      + "</fo:block></fo:flow>";
    // Attribute characters become &#34;, &#xA; and &#xD;, and markup characters become entities.
    // 128512 is above 65535 yet stays one reference rather than two surrogates, and the
    // disabled-escaping <br/> passes through raw.
    String expected = "<?xml version=\"1.0\" encoding=\"us-ascii\"?>\n"
      + "<fo:flow" + FO + ">\n"
      + "   <fo:block a=\"x&#34;&#xA;&#xD;y\">1 &lt; 2 &amp; 3 &gt; 0 &#8364;&#128512;<br/>"
      + "</fo:block>\n"
      + "</fo:flow>";
    assertEquals(expected, transform("encoding='us-ascii'", "<x/>", body));
    // Hex representation changes only the text references, to lower-case hex.
    assertEquals(expected.replace("&#8364;&#128512;", "&#x20ac;&#x1f600;"),
                 transform("encoding='us-ascii' saxon:character-representation='hex'", "<x/>",
                           body));
  }

  @Test
  public void documentAroundTheRoot() throws Exception {
    String body = "<xsl:comment> c </xsl:comment><xsl:processing-instruction name='pi'>d"
      + "</xsl:processing-instruction><fo:root><fo:block/></fo:root>";
    // Without an encoding attribute the declaration says utf-8. The comment and PI follow on the
    // same line, then comes a blank line, and the DOCTYPE puts its identifiers on a second line
    // indented two spaces.
    assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><!-- c --><?pi d?>\n\n"
                 + "<!DOCTYPE fo:root\n  PUBLIC \"-//X//DTD FO//EN\" \"fo.dtd\">\n"
                 + "<fo:root" + FO + ">\n"
                 + "   <fo:block/>\n"
                 + "</fo:root>",
                 transform("doctype-system='fo.dtd' doctype-public='-//X//DTD FO//EN'", "<x/>",
                           body));
    // With no declaration and no doctype, a single newline separates the PI from the root.
    assertEquals("<!-- c --><?pi d?>\n<fo:root" + FO + ">\n   <fo:block/>\n</fo:root>",
                 transform(OMIT, "<x/>", body));
  }
}
