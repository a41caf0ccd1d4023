package suggestions;

/**
 * Implemented by SuggestionFragment: input handling, height cap and excluded ids.
 */
public interface SuggestionListener {
    void addExcluded(String str);

    void clearExcluded();

    boolean handleInput(String str);

    void removeExcluded(String str);

    void setMaxHeight(int i);
}
