/*
 * Three marker constants with an entries list built once from values().
 */
package coroutines;

import support.enums.EnumEntries;
import support.enums.EnumEntriesKt;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
