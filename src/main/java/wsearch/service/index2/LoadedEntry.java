/*
 * Empty type; AreaLoader appends one instance per loaded classification node.
 */
package wsearch.service.index2;

public final class LoadedEntry {

}
