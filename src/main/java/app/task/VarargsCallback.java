/*
 * Receives collected results at once; AllCollector passes its whole results array.
 */
package app.task;

public interface VarargsCallback {

    public void accept(Object... args);
}
