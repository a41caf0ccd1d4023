// Stand-in for the Zia chat SDK: told which sentence of a list was tapped.
package listeners;

public interface SelectionListener {
    void onSelected(String value);
}
