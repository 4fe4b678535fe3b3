/*
 * Outcome of XmlDocument parsing; NONE means the DOM was built.
 */
package net.dorroria;

public enum ParseError {
    NONE,
    PARSE_CONFIGURATION_EXCEPTION,
    SAX_EXCEPTION,
    IO_EXCEPTION,
}
