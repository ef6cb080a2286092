package com.wellebex.widget.dialog.listdialog;

/**
 * One row of a list dialog: a label and its value ("证券代码" / "600000").
 */
public class DialogListItem {

    private String title;
    private String content;

    public DialogListItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
