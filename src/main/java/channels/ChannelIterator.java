/*
 * Iteration contract: hasNext takes a d_2 argument, and next returns an Object.
 */
package channels;

public interface ChannelIterator {
    Object hasNext(E6.d_2 continuation);

    Object next();
}
