/*
 * Empty marker interface with no methods.
 */
package app.ad;

public interface Listener { }
