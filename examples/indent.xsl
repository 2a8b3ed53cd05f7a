<?xml version="1.0"?>
<!-- Copies any document through unchanged and writes it with the FOIndenter output method. -->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:saxon="http://icl.com/saxon">
  <xsl:output method="saxon:net.sf.seltalia.FOIndenter"/>
  <xsl:template match="/">
    <xsl:copy-of select="node()"/>
  </xsl:template>
</xsl:stylesheet>
