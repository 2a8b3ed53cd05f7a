package net.sf.seltalia;

import com.icl.saxon.output.XMLEmitter;
import com.icl.saxon.sort.HashMap;

import java.io.IOException;
import java.util.BitSet;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;

import org.xml.sax.Attributes;

/**
 * Subclass for generating XML output with indenting and line wrapping.
 * In addition it handles output of FO elements less indent-friendly
 * than other XML documents.
 */

public class FOIndenter extends XMLEmitter {

  /*
   * The superclass handles character escaping and character encodings.
   * This subclass implements its own versions of writeCharacters(),
   * writeEscape() and the tag writing methods so that the current
   * column can be tracked for line wrapping.
   */
  

  // Tables marking the ASCII characters that need escaping:
  static boolean[] specialInText = new boolean[128];
  /**
   * Both tables are indexed by character code and only cover codes below 128. Characters from 128
   * up are escaped only when the output character set can't hold them. CR is escaped in text
   * because XML parsers turn a literal CR into a line feed.
   */
  static boolean[] specialInAtt;
  
  static {
    // Start with no ASCII character needing an escape.
    for (int i = 0; i <= 127; i++) specialInText[i] = false;
    // These here should always be escaped in #PCDATA:
    specialInText['\r'] = true;
    specialInText['<']  = true;
    specialInText['>']  = true;
    specialInText['&']  = true;

    specialInAtt = new boolean[128];
    for (int i = 0; i <= 127; i++) specialInAtt[i] = false;
    // also line feeds and the attribute delimiter, double quotes
    specialInAtt['\r'] = true;
    // In an attribute value a literal line feed or CR would be read back as a space, so both are
    // written as references. The double quote is escaped because it delimits the value.
    specialInAtt['\n'] = true;
    specialInAtt['<']  = true;
    specialInAtt['>']  = true;
    specialInAtt['&']  = true;
    specialInAtt['"']  = true;    
  }
 
  // For keeping track at which column the next char would be written.
  protected int linePos = 0;
  // Should line exceeding this length be broken at next whitespace?
  protected int lineLength = 72;
  // Spaces per indentation level as given in output property.
  private int  indentSpaces = 3;
  // Keeps track of nesting level of element.
  private int  nestingLevel = 0;
  // Used for deciding when to write indentation white space.
  private int  indentLevel = 0;
  // Records per nesting level whether the start tag raised the
  // indentation level, so the end tag can lower it again.
  private BitSet indentLevelRaised = new BitSet();
  // An element nested at or deeper than this is preformatted.
  protected int preformatLevel = Integer.MAX_VALUE;
  // The leftmost level of a start tag on the current line. Used to
  // decide whether a line break is needed before an end tag.
  protected int leftmostStarttagLevel = Integer.MAX_VALUE;
  // Buffer of spaces used for writing indentation; grown when needed.
  private String  indentChars
    = "                                                          ";
  // True if the last output was a tag, comment or processing
  // instruction rather than non-whitespace text. Line breaks are
  // only inserted then.
  private boolean afterTag = true;
  // Set to true if previous element was an inline element. Used for
  // deciding about line breaks before end tags.
  private boolean lastTagInline = false;

    
  // This array and hash map is used to decide which element starts on
  // its own line or not. Elements listed here are written inline.
  private static String[] inlinesArray = { 
    "fo:character",
    "fo:external-graphic",
    "fo:instream-foreign-object",
    "fo:inline",
    "fo:leader",
    "fo:page-number",
    "fo:page-number-citation",
    "fo:basic-link",
    "fo:multi-toggle",
    "fo:wrapper",
    "fo:marker",
    "fo:retrieve-marker"
    };
  /**
   * Used as a set of element names: set() adds a name and get() tells whether it is present.
   */
  private static HashMap inlinesHashMap
   = new HashMap(4 * inlinesArray.length);
  
  static {
    for (int j=0; j < inlinesArray.length; j++) {
      inlinesHashMap.set(inlinesArray[j]);
    }
  }

  /**
   * Matching is by display name, so only elements written with the exact prefix "fo:" count as
   * inline.
   */
  private static boolean isInline(String element) {
    return inlinesHashMap.get(element);
  }

  private boolean isInline(int tag) {
    return isInline(namePool.getDisplayName(tag));
  }

  /**
   * A missing attribute gives null, which never equals "preserve" or "false", so absent attributes
   * leave the block unpreformatted.
   */
  public static boolean isPreformattedElement(String name,
                                              Attributes atts) {
      if (name.equalsIgnoreCase("fo:block")
          && ("preserve".equalsIgnoreCase(atts.getValue(
              "linefeed-treatment"))
              || "preserve".equalsIgnoreCase(atts.getValue(
                  "white-space-treatment"))
              || "false".equalsIgnoreCase(atts.getValue(
                  "white-space-collapse")))) {
          return true;
      } else {
          return false;
      }
  }

  public boolean isPreformattedElement(int tag, Attributes atts) {
    return isPreformattedElement(namePool.getDisplayName(tag), atts);
  }

  /*
   * Overridden methods of XMLEmitter for indentation
   */
  
  public void startElement (int nameCode, Attributes attributes, 
        int namespaces[], int namespaceCount) 
    throws TransformerException
{
    // The parent's start tag is still open; it gets a plain '>' because this child means the
    // parent is not empty.
    if (openStartTag) {
      closeStartTag(-1, false);
    }

    String strTag = namePool.getDisplayName(nameCode);
    boolean thisInline = isInline(strTag);
    // Compared before nestingLevel is raised, so the preformatted block's own children are also
    // covered.
    boolean inPreformatted = nestingLevel >= preformatLevel;
    // Is an indent() line break needed? The root raises the indentation even when nothing
    // precedes it to break from.
    boolean doIndent = (afterTag || nestingLevel == 0) && !inPreformatted && !thisInline;

    // Do the line break:
    if (doIndent && afterTag) {
      // The line break comes before the tag, at the parent's indentation level.
      indent();
    }

    // Now write the <openTag attribute=values>:
    writeStarttag(nameCode, attributes, namespaces, namespaceCount,
                  !thisInline);

    // The indentLevel must be updated for later indent() calls.
    if (doIndent) {
      // Raised only after writeStarttag, so attributes wrapped inside the tag are indented from
      // the tag's own level, not the child level.
      indentLevel++;
    }
    
    // Remember for the end tag whether the indentation was raised
    indentLevelRaised.set(
       ++nestingLevel,
       doIndent
    );

    // Allow a line break later:
    afterTag = true;
    lastTagInline = thisInline;

    // Protect preformatted fo:block sections by turning off
    // indentation and wrapping inside them.
    if (preformatLevel > nestingLevel
        && isPreformattedElement(strTag, attributes)) {
      // The condition keeps the level of the outermost preformatted block; nested preserving
      // blocks don't move it inward.
      preformatLevel = nestingLevel;
    }

    // Keeps the smallest level of any start tag written since the last line break.
    if (leftmostStarttagLevel > nestingLevel) {
      leftmostStarttagLevel = nestingLevel;
    }

}

  
  public void endElement(int nameCode)
    throws TransformerException
  { 
    boolean closed_as_empty = false;
    // Is the start tag still open?
    if (openStartTag) {
      // Then the empty element short form <elem att="y"/>
      // is written and no separate end tag is needed.
      closeStartTag(nameCode, true);
      // The short form already ends the element, so neither a line break nor an end tag may
      // follow.
      closed_as_empty = true;
    }

    // Both tests use this element's own level, taken before nestingLevel is lowered. A start tag
    // at this level or shallower on the current line means the end tag stays on that line.
    boolean startOnSameLine = nestingLevel >= leftmostStarttagLevel;
    boolean thisPreformatted = nestingLevel >= preformatLevel;

    // Did the corresponding start tag change the indentation depth?
    if (indentLevelRaised.get(nestingLevel--)) {
      indentLevel--;
      // Also do the white space for the indentation level, but
      // only if some rules allow it:
      if (afterTag && !lastTagInline && !startOnSameLine
          && !thisPreformatted && !closed_as_empty) {
        // An element closed in short form or ending inside preformatted text gets no break.
        // Neither does one whose last child was inline, or one whose start tag is on this line.
        indent();
      }
    }

    // Now write any end tag.
    if (!closed_as_empty) {
      writeEndtag(nameCode);
    }
    
    // Allow the next tag to use a line break:
    afterTag       = true;
    // The next tag decides about its line break from whether this closed element was inline.
    lastTagInline  = isInline(nameCode);

    // Leaving the outermost preformatted block turns indentation and wrapping back on.
    if (nestingLevel < preformatLevel) {
      preformatLevel = Integer.MAX_VALUE;
    }
  }

  
  public void characters(char ch[], int start, int length)
    throws TransformerException
  {
    if (openStartTag) {
      closeStartTag(-1, false);
    }

    int end = start + length;
    int chunkstart, chunkend, chunklen;
    boolean containsNonWs = false;
    boolean inPreformatted = nestingLevel >= preformatLevel;

    if (!inPreformatted) {
      // Normal text is line-wrapped at whitespace. It is reformatted in a copy, so the caller's
      // array (possibly the source tree's own text) stays as it is.
      ch = Reformat.charArraySlice(ch, start, length);
      end = length;
      for(int i=0; i < end; ) {
        // Each chunk is a run of whitespace, reduced to one space,
        // followed by a run of non-whitespace.
        chunkstart = i;
        // The last char of a whitespace run becomes the single space that stands for the whole
        // run.
        boolean spacePending = false;
        while(i < end && Reformat.isXMLWhitespace(ch[i])) {
          spacePending = true;
          i++;
        }
        if (spacePending) {
          ch[i - 1 ] = ' ';
          // E.g. "\n  foo" becomes the chunk " foo", 4 chars long. Text with no leading whitespace
          // has no space and is never wrapped in front.
          chunkstart = i - 1;  // Include the last whitespace char.
        }
        // Continue past non-ws chars
        while(i < end && !Reformat.isXMLWhitespace(ch[i])) {
          containsNonWs = true;
          i++;
        }
        chunkend = i;  // Now first char after chunk
        chunklen = chunkend - chunkstart;
        if (chunklen > 0) {
          // Replace the leading space by a line break if the chunk
          // doesn't fit on the line.
          if (linePos + chunklen > lineLength && spacePending) {
            indent();
            // The line break takes the place of the space, so the space itself is skipped.
            chunkstart++;
            chunklen--;
          }
          writeCharacters(ch, chunkstart, chunklen);
        }
      }
    } else {
      // Here we are in a preformatted region; text is written as is.
      for (int i=start; i < end; i++) {
        // A line feed means no start tag is on the current line.
        if (ch[i] == '\n') {
          // A line feed ends the line, so no start tag is on the new current line.
          leftmostStarttagLevel = Integer.MAX_VALUE;
        } else if (!Reformat.isXMLWhitespace(ch[i])) {
          containsNonWs = true;
        }
        // Nothing more to learn from the rest of the range.
        if (containsNonWs 
            && leftmostStarttagLevel == Integer.MAX_VALUE) {
          break;
        }
      }
      writeCharacters(ch, start, length);      
    }

    // Whitespace-only text leaves afterTag set, so the next tag may still start on a new line.
    if (containsNonWs) {
      afterTag = false;
    }

  }


  public void writeCharacters(char[] ch, int start, int len)
      throws TransformerException {
      try {
          // Raw writing is used only when escaping is off and testCharacters accepts the range.
          // All other text goes through writeEscape, which also counts columns.
          if (!escaping && testCharacters(ch, start, len)) {
              writer.write(ch, start, len);
              linePos += len;
          } else {
              writeEscape(ch, start, len, false);
          }
      } catch (IOException err) {
          throw new TransformerException(err);
      }
  }
    

  /**
   * Writes a line break followed by the indentation for the
   * current indentation level.
   */
  private void indent() throws TransformerException {
    try {
      // E.g. level 4 with 3 spaces per level writes 12 spaces.
      int spaces = indentLevel * indentSpaces;
      // Increase indentChars string if necessary:
      while (spaces > indentChars.length()){
        // Doubling the buffer makes it grow fast enough for any depth.
        indentChars = indentChars + indentChars;
      }
      writer.write('\n');
      writer.write(indentChars, 0, spaces);
      // Columns are counted from the end of the indentation.
      linePos = 0;
      // The new line has no start tag on it yet.
      leftmostStarttagLevel = Integer.MAX_VALUE;
    } catch (IOException err) {
          throw new TransformerException(err);
      }
  } // end of indent

    /**
     * Writes the start tag with its namespace declarations and
     * attributes, wrapping attributes that don't fit on the line.
     * The start tag is left open.
   * @param nameCode The name code of the element name
   * @param attributes The element attributes
   * @param namespaces The namespace declarations
   * @param nscount the number of declarations in the array that are
   * relevant
   * @param alignAttrs Whether wrapped attributes are aligned under
   * the first attribute.
     * @throws TransformerException
     */
    protected void writeStarttag( int nameCode
        , Attributes attributes
        , int namespaces[]
        , int nscount
        , boolean alignAttrs ) 
          throws TransformerException
    {
        String prefix, uri, displayName;
        // The same cache is read by writeEndtag, so an end tag right after its start tag skips the
        // name pool lookup.
        if (nameCode == lastNameCode) {
            prefix = lastPrefix;
            uri = lastURI;
            displayName = lastDisplayName;
        } else {
            prefix = namePool.getPrefix(nameCode);
            uri = namePool.getURI(nameCode);
            displayName = namePool.getDisplayName(nameCode);
            lastNameCode = nameCode;
            lastDisplayName = displayName;
            lastPrefix = prefix;
            lastURI = uri;
        }

        try {
            // Output any DOCTYPE declaration before the root tag.
            if (empty) {
                // The empty flag makes this run only before the first start tag, so the DOCTYPE
                // precedes the root element.
                String systemId = outputProperties
                        .getProperty(OutputKeys.DOCTYPE_SYSTEM);
                String publicId = outputProperties
                        .getProperty(OutputKeys.DOCTYPE_PUBLIC);
                if (systemId != null) {
                    writeDocType(displayName, systemId, publicId);
                }
                empty = false;
            }

            writer.write('<');

            testCharacters(displayName);
            writer.write(displayName);
            linePos += displayName.length() + 1;

            // Prepare for alignment of subsequent attributes by
            // preparing a string of spaces.
            int attrExtraIndent = displayName.length() + 2;
            // Wrapped attributes line up under the first one: '<', the name and one space. E.g.
            // "<fo:block " is 8 + 2 = 10 columns.
            String attrExtraIndentString = "";
            for (int i=0; alignAttrs && i < attrExtraIndent; i++) {
              attrExtraIndentString = attrExtraIndentString + ' ';
            }
            int endpos;
            int len;
            boolean stayOnLine;
            int attrsWritten = 0;

            // namespace declarations first
            for (int n = 0; n < nscount; n++) {
              String nsPrefix
                = namePool.getPrefixFromNamespaceCode(namespaces[n]);
              String nsUri = namePool.getURIFromNamespaceCode(namespaces[n]);
              String attrName 
                  = nsPrefix.equals("")
                  ? ("xmlns")
                  : ("xmlns:" + nsPrefix);
              // Adds the space, '=' and both quotes. E.g. xmlns="u" is 5 + 1 + 4 = 10.
              len = attrName.length() + nsUri.length() + 4;
              endpos = linePos + len;
              // At column 0 a break gains nothing. With alignment, the first attribute always
              // stays on the tag's line so later ones have something to line up under.
              stayOnLine =
                (linePos == 0) || (alignAttrs && attrsWritten == 0);
              // Break line if this attribute doesn't fit?
              if (endpos > lineLength && !stayOnLine) {
                indent();
                if (alignAttrs) {
                  writer.write(attrExtraIndentString);
                  linePos += attrExtraIndent;
                }
              } else {
                writer.write(' ');
                linePos++;
              }
              
              // Actual writing the namespace attribute:
              writeAttribute(nameCode, attrName, "CDATA", nsUri);
              attrsWritten++;
            }

            // then the regular (non-namespace) attributes
            int numAttrs = attributes.getLength();
            for (int i=0; i < numAttrs; i++) {
              String attrName = attributes.getQName(i);
              String attrType = attributes.getType(i);
              String attrValue = attributes.getValue(i);

              // Same width rule as for namespace declarations: name, value, space, '=' and two
              // quotes.
              len = attrName.length() + attrValue.length() + 4;
              endpos = linePos + len;
              stayOnLine =
                (linePos == 0) || (alignAttrs && attrsWritten == 0);
              // Break line if this attribute doesn't fit?
              if (endpos > lineLength && !stayOnLine) {
                indent();
                if (alignAttrs) {
                  writer.write(attrExtraIndentString);
                  linePos += attrExtraIndent;
                }
              } else {
                writer.write(' ');
                linePos++;
              }

              // Actual writing the attribute:
              writeAttribute(nameCode, attrName, attrType, attrValue);
              attrsWritten++;
            }

            // Left open so endElement can still close it in the empty-element short form.
            openStartTag = true;

        } catch (IOException err) {
            throw new TransformerException(err);
        }
    }

    
    /**
     * Closes an open start tag, if there is one.
     *
     * @param nameCode The name code of the element, or less than zero
     * if not called from endElement().
     * @param justOneShortTag True if the element is empty and the
     * start tag is closed in the empty element short form.
     * @throws TransformerException
     */
    protected void closeStartTag(int nameCode
                                 , boolean justOneShortTag
        )
            throws TransformerException
    {
        try {
            if (openStartTag) {
                if (justOneShortTag) {
                    // Only the short form needs the element name code; callers pass a negative
                    // code otherwise.
                    String tagCloser
                        = emptyElementTagCloser(nameCode);
                    writer.write(tagCloser);
                    linePos += tagCloser.length();
                } else {
                    writer.write('>');
                    linePos++;
                }
                openStartTag = false;
            }
        } catch (IOException err) {
            throw new TransformerException(err);
        }
    }


  public void writeEndtag(int nameCode)
    throws TransformerException
  {
    try {
      String displayName;
      if (nameCode == lastNameCode) {
        displayName = lastDisplayName;
      } else {
        displayName = namePool.getDisplayName(nameCode);
      }
      
      writer.write("</");
      writer.write(displayName);
      writer.write('>');
      // Counts "</" and ">". E.g. "</fo:block>" is 8 + 3 = 11 columns.
      linePos +=  displayName.length() + 3;
      
    } catch (IOException err) {
      throw new TransformerException(err);
    }
  }
    

  /**
   * Reused between attributes and only grown, never shrunk, when a value is longer.
   */
  char[] attbuff = new char[256];
  
  /**
   * Method writeAttribute().
   *
   * Writes one attribute <code>name="value"</code> to the output.
   * An attribute type of "NO-ESC" means that the value is written
   * without escaping.
   *
   * @param elCode element namecode.
   * @param attname attribute display name.
   * @param type usually CDATA but "NO-ESC" means no escapes.
   * @param value one attribute value to be written.
   * @throws TransformerException
   */
    protected void writeAttribute(int elCode,
        String attname,
        String type,
        String value)
          throws TransformerException {
        try {
          testCharacters(attname);
          writer.write(attname);

          writer.write("=\"");
          linePos += (attname.length() + 2);

          int len = value.length();
          int iLineBreak;
          if (type.equals("NO-ESC")) {
            writer.write(value);
            // The column continues after the last line break, if any:
            iLineBreak = Math.max(value.lastIndexOf('\n')
                                  , value.lastIndexOf('\r'));
            if (iLineBreak < 0) {
              linePos += len;
            } else {
              // E.g. value "ab\ncd": length 5 and last break at 2, so the column becomes 5 - 3 =
              // 2.
              linePos = len - (iLineBreak + 1);
            }
          } else {
            if (len > attbuff.length) {
              attbuff = new char[len];
            }
            value.getChars(0, len, attbuff, 0);
            writeEscape(attbuff, 0, len, true);
          }
          writer.write('"');
          linePos++;

        } catch (IOException err) {
            throw new TransformerException(err);
        }

  } // end of writeAttribute


  /**
   * Ten chars fit any code point: "&#x" + 6 hex digits + ";" or "&#" + 7 decimal digits + ";".
   */
  private char[] charref = new char[10];
            
  /**
   * Writes a numeric character reference, in hex if preferred, and
   * advances the column by its length.
   * @param charval the Unicode code point
   * @throws IOException as passed from writer.write
   */
  protected void outputCharacterReference(int charval) throws IOException {
      int len = 0;
      charref[len++] = '&';
      charref[len++] = '#';

      if (preferHex) {
          charref[len++] = 'x';
      }

      String code;
      if (preferHex) {
          code = Integer.toHexString(charval);
      } else {
          code = Integer.toString(charval);
      }
      int k, codelen = code.length();
      for (k=0; k < codelen; k++) {
          charref[len++] = code.charAt(k);
      }

      charref[len++] = ';';
      writer.write(charref, 0, len);
      linePos += len;
  }
  

  /** 
   * writeEscape
   *
   * Low-level method to write out a character array as the content
   * of a text node or attribute value, escaping special characters
   * and characters outside the output character set, while keeping
   * track of the current column.
   */
  protected void writeEscape(char[] ch, int start, int length, boolean inAttribute)
        throws IOException {
      // The attribute table also escapes line feed and double quote.
      boolean[] specialChars = inAttribute ? specialInAtt
              : specialInText;
      int i;
      char k;
      String ref;
      int charval;
      int len;
      int segstart = start;
      int iOnNewLine;

      // Segment loop, one round per escaped item - or end of segment:
      while (segstart < start+length) {
          i = segstart;
          iOnNewLine = -1;
          // Look out for chars to escape, then write data before and
          // the escaped item.
          while (i < start+length && (ch[i] < 128
                                      ? !specialChars[ch[i]]
                                      : characterSet.inCharset(ch[i])
                                      )) {
            // Keep track of the position best suited to put in
            // linePos if LF or CR are output
            if (ch[i] == '\n' || (ch[i] == '\r')) {
              // Column counting starts again after the last CR or LF in the segment.
              iOnNewLine = i + 1;
            }
            i++;
          }
          len = i - segstart;
          writer.write(ch, segstart, len);
          if (iOnNewLine < 0) {
              linePos += len;
          } else {
              // E.g. segment "ab\ncd": iOnNewLine points at 'c', so the column becomes 2.
              linePos = i - iOnNewLine;
          }

          // The segment stopped at the end of the range, so nothing is left to escape.
          if (i >= (start+length)) {
              return;  // end of value
          }

          // Write out one escaped character, then back in the loop to
          // write a segment and so forth until we can return:
          k = ch[i];
          if (k > 127) {
              // high surrogate: combine with the following low surrogate
              if (k >= '\ud800' && k <= '\udbff')
              {
                  // E.g. D83D DE00 gives 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600. The pair is
                  // written as one reference and the low surrogate is skipped.
                  charval = (k - 0xD800) * 0x400 + (ch[i+1] - 0xDC00) + 0x10000;
                  i++;
              } else {
                  charval = k;
              }
              outputCharacterReference(charval);

          } else {
              // Every ASCII character marked in either table has a case below.
              ref = "";
              switch (k) {
              case '<':
                  ref = "&lt;";
                  break;
              case '>':
                  ref = "&gt;";
                  break;
              case '&':
                  ref = "&amp;";
                  break;
              case '\r':
                  ref = "&#xD;";
                  break;
              case '"':
                  ref = "&#34;";
                  break;
              case '\n':
                  ref = "&#xA;";
                  break;
              }
              writer.write(ref);
              linePos += ref.length();
          }
          // Switch back to segment looping and escaping:
          i++;
          segstart = i;
      }
  }


  /*
   * Overridden methods of XMLEmitter.
   */
  
    public void startDocument() throws TransformerException {
        super.startDocument();
        String s;
        s = outputProperties.getProperty(
            "{http://icl.com/saxon}indent-spaces");
        if (s != null) {
          try {
            indentSpaces = Integer.parseInt(s);
          } catch (Exception err) {
            // An unparsable indent-spaces value falls back to the default of 3.
            indentSpaces = 3;
          }
        }
        String omit =
          outputProperties.getProperty(OutputKeys.OMIT_XML_DECLARATION);
        // The root tag starts on a new line only when an XML declaration or DOCTYPE precedes it.
        // With both omitted, the output starts without a leading line break.
        afterTag =  (omit == null || !omit.equals("yes")
                     || outputProperties.getProperty(
                         OutputKeys.DOCTYPE_SYSTEM) != null);
    }

    
    public void ignorableWhitespace(char[] chars, int start, int len) 
            throws TransformerException {
        // Dropped entirely, because this emitter writes its own indentation.
        return;
    }


    public void processingInstruction(String target, String data)
            throws TransformerException {
        super.processingInstruction(target, data);
        // A line break may follow a processing instruction, as after a tag.
        afterTag = true;
    }

    
  public void comment (char[] ch, int start, int length)
    throws  TransformerException
  {
    super.comment(ch, start, length);
    // A line break may follow a comment, as after a tag.
    afterTag = true;
  }

    public void endDocument() throws TransformerException {
        super.endDocument();
    }

} // end FOIndenter
