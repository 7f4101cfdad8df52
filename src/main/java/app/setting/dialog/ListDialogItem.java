/*
 * One row of ItemListDialog: a title, three optional subheads and a state that chooses selected,
 * unselected or disabled drawing.
 */
package app.setting.dialog;

public class ListDialogItem {
    public String title;
    public String subheadOne;
    public String subheadTwo;
    public String subheadThree;
    public State state;

    public enum State {
        STATE_SELECTED, STATE_UNSELECTED, STATE_DISABLED
    }
}
