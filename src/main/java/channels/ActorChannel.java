/*
 * Marker interface joining I_2 with the sending side; it adds no members.
 */
package channels;

import g8.I_2;

public interface ActorChannel extends I_2, SendChannel {
}
