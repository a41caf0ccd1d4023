/*
 * Concrete options that add nothing to the inherited threshold and zIndex.
 */
package chart.options;

public class BasicOptions extends AbstractOptions {

}
