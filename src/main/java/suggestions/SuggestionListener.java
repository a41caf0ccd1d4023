/*
 * Input and exclusion operations that SuggestionFragment implements for its host.
 */
package suggestions;

public interface SuggestionListener {
    void addExcluded(String id);

    void clearExcluded();

    boolean handleInput(String text);

    void removeExcluded(String id);

    void setMaxHeight(int heightPx);
}
