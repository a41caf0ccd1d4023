/*
 * Single-method interface that turns a d_2 argument into an Object result.
 */
package callbacks;

import E6.d_2;

public interface Transformer {
    Object transform(d_2 continuation);
}
