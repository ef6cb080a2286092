package com.wellebex.widget.dialog.listdialog;

public class MiddleListAdapter {
}
